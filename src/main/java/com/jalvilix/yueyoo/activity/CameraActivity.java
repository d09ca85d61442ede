/*
 * Activity that adds no behavior beyond what BaseActivity provides.
 */
package com.jalvilix.yueyoo.activity;

public class CameraActivity extends BaseActivity {

}
