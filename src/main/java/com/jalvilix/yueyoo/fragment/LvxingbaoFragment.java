package com.jalvilix.yueyoo.fragment;

/**
 * 旅行包(主界面创建，但从不显示)
 */
public class LvxingbaoFragment extends BaseFragment {
}
