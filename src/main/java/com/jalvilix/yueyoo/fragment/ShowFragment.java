/*
 * Hosts the show lists (hot, related and mine) as child fragments under a drop-down title menu,
 * and handles the search box and advertisement images above them. onCreateView creates the three
 * child fragments once, shows the page from the "page" argument, and starts an asynchronous ad
 * request whose reply arrives in OnResponse and fills mADList. switchPage is the single path for
 * changing the visible child, and mCurPage is its guard. Search results and photo-upload results
 * come back through onActivityResult and are routed to the matching child list or to a show detail
 * screen.
 */
package com.jalvilix.yueyoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.SearchActivity;
import com.jalvilix.yueyoo.activity.ShowDetailActivity;
import com.jalvilix.yueyoo.activity.YueYooDetail;
import com.jalvilix.yueyoo.activity.yueshijiebei;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.AD;
import com.jalvilix.yueyoo.widget.PopMenu;

import java.util.ArrayList;

/**
 * 约见列表界面
 */
public class ShowFragment extends BaseFragment implements View.OnClickListener, NetHelper.OnResponseListener {
    /**
     * Request codes matched in onActivityResult; only CODE_SEARCH is started from this class (the
     * search box click).
     */
    private static final int CODE_ADD_PHOTO = 0;    //上传反馈图片
    private static final int CODE_SEARCH = 1;       //搜索

    /**
     * -1 means no page is shown, so the next switchPage call always replaces the child; onPause
     * resets it to -1 for that reason.
     */
    private int mCurPage = -1;
    private RelativeLayout mRelativelLayout; /* 下拉菜单 */
    private TextView mTitle;

    private LatestListFragment mLatestListFragment;
    private RecommendListFragment mRecommendListFragment;
    private MyListFragment mMyListFragment;
    private LinearLayout mADLinearLayout; /* 广告位1 */
    private LinearLayout mADLinearLayout2; /* 广告位2 */
    private ImageView mADImage1; /* 广告位1*/
    private ImageView mADImage2; /* 广告位2 */
    private ImageView mADImage3; /* 广告位3 */
    private TextView mEt_Search;
    private TextView mTxtmarquee;

    private PopMenu pm;
    /**
     * Tag returned by the ad request; it is only stored.
     */
    private Object mADtag;
    /**
     * Null until the first ad response arrives; afterwards it holds only ads whose ref type is
     * "2", rebuilt on each response.
     */
    ArrayList<AD> mADList;
    /**
     * Menu order differs from page numbers: menu item 0 "热门" is page 1, item 1 "相关" is page 0,
     * item 2 "我的" is page 2.
     */
    private final String[] mArr = {"热门", "相关", "我的"};

    public static ShowFragment newInstance(int page) {
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show, container, false);
        initLoader();
        mEt_Search = (TextView) v.findViewById(R.id.search_et);
        mEt_Search.setOnClickListener(this);

        mADImage1 = (ImageView) v.findViewById(R.id.adv1);
        mADImage1.setOnClickListener(this);

        mADImage2 = (ImageView) v.findViewById(R.id.adv2);
        mADImage2.setOnClickListener(this);

        mADImage3 = (ImageView) v.findViewById(R.id.adv3);
        mADImage3.setOnClickListener(this);

        mADLinearLayout = (LinearLayout) v.findViewById(R.id.ad_layout);

        mADLinearLayout2 = (LinearLayout) v.findViewById(R.id.ad_layout1);

        mRelativelLayout = (RelativeLayout) v.findViewById(R.id.rl_title);
        mRelativelLayout.setOnClickListener(this);

        mTitle = (TextView) v.findViewById(R.id.btn_travel_date_Title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // The child fragments are created only once and kept across view recreation, so their
        // loaded lists survive when this view is rebuilt.
        if(mLatestListFragment == null) {
            mLatestListFragment = new LatestListFragment();
        }

        if(mRecommendListFragment == null) {
            mRecommendListFragment = new RecommendListFragment();
        }

        if(mMyListFragment == null) {
            mMyListFragment = new MyListFragment();
        }

        // With no arguments, or no "page" key, the hot list (page 1) is shown first.
        Bundle args = getArguments();
        int page = 1;
        if(args != null) {
            page = args.getInt("page", 1);
        }

        switchPage(page); //页面切换跳转

        // The reply is delivered to OnResponse; until then mADList is null and ad clicks fall back
        // to yueshijiebei.
        mADtag = NetHelper.requestGetAllADs(this);

        pm = new PopMenu(getActivity(), 3);
        pm.addItems(mArr);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forces the next switchPage after resume to replace the child, even if the same page
        // number is requested.
        mCurPage = -1;
    }

    private void initLoader() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK) {
            // A finished search always shows the related list (page 0) and hands it the key; a
            // missing result Intent is treated as an empty key.
            if(requestCode == CODE_SEARCH) {
                switchPage(0);

                if(data != null) {
                    mLatestListFragment.onSearch(data.getStringExtra("key"));
                } else {
                    mLatestListFragment.onSearch("");
                }

            } else if(requestCode == CODE_ADD_PHOTO) {
                // On the my-list page the result goes to that child; on any other page the
                // uploaded photo's show is loaded from the database and its detail screen is
                // opened.
                if (mCurPage == 2) {
                    mMyListFragment.onActivityResult(requestCode, resultCode, data);
                } else {
                    MPhoto photo = data.getParcelableExtra("photo");
                    MShow show = DBHelper.loadShow(photo.getShowID());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShowDetailActivity.class);
                    intent.putExtra("show", show);

                    startActivity(intent);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The item listener is set again on each title click; it maps menu position to page number
        // as noted at mArr and closes the menu.
        if (v == mRelativelLayout) {
            pm.showAsDropDown(mTitle);
            pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        switchPage(1);
                    } else if (position == 1) {
                        switchPage(0);
                    }else if(position ==2){
                        switchPage(2);
                    }

                    pm.dismiss();
                }
            });
        } else if (v == mADImage1) {
            // An ad is opened only when the list has an entry with a non-zero ref id; otherwise
            // yueshijiebei opens with type 3.
            if (mADList != null && !mADList.isEmpty() && mADList.get(0).getRefId() != 0) {
                adLink(0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", 3);
                intent.setClass(getActivity(), yueshijiebei.class);
                startActivity(intent);
            }
        } else if (v == mADImage2) {
            if (mADList != null && !mADList.isEmpty() && mADList.get(0).getRefId() != 0) {
                adLink(0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", 3);
                intent.setClass(getActivity(), yueshijiebei.class);
                startActivity(intent);
            }
        } else if(v == mADImage3){
            // The third image uses the second ad (index 1), so it needs at least two entries; its
            // fallback opens yueshijiebei with type 4.
            if (mADList != null && mADList.size() > 1 && mADList.get(1).getRefId() != 0) {
                adLink(1);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), yueshijiebei.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        } else if (v == mTxtmarquee) {
            if (mADList != null){
                adLink(0);
            }
        } else if (v == mEt_Search) {
            Intent intent = new Intent();
            intent.putExtra("type", "show");
            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, CODE_SEARCH);
        }
    }

    /**
     * Opens YueYooDetail with the ad's ref id as "yid"; the position is not range-checked here.
     */
    private void adLink(int position) {
        if (mADList != null) {
            Intent intent = new Intent();
            intent.putExtra("yid", mADList.get(position).getRefId());
            intent.setClass(getActivity(), YueYooDetail.class);
            startActivity(intent);
        }
    }

    /**
     * Page 0 is related, 1 is hot, and any other value falls to the my list; e.g. switchPage(5)
     * shows "我的". Repeating the current page does nothing.
     */
    public void switchPage(int page) {
        if(mCurPage != page) {
            mCurPage = page;

            if(page == 0) {
                // 相关
                switchFragment(mLatestListFragment);
                mTitle.setText("相关");
            } else if(page == 1) {
                // 热门
                switchFragment(mRecommendListFragment);
                mTitle.setText("热门");
            } else {
                // 我的
                switchFragment(mMyListFragment);
                mTitle.setText("我的");
            }
        }
    }

    /**
     * Replaces whatever child is in the container; commitAllowingStateLoss lets the commit run
     * even after state is saved (such as from onActivityResult), and then the change may not be
     * restored.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_show_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        if(response != null) {
            ArrayList<AD> items = (ArrayList<AD>)response;
            if(items != null) {
                mADList = new ArrayList<>();

                int count = items.size();
                for(int i = 0; i < count; i++) {
                    if(items.get(i).getRefType().equals("2"))
                        mADList.add(items.get(i));
                }
            }
        }
    }
}
