/*
 * Hosts a ShiJieBeiFragment, created with the argument "style" set to false, in
 * fragment_container_sjb, under a title bar whose back button closes the screen with the close
 * animation.
 */
package com.jalvilix.yueyoo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.fragment.ShiJieBeiFragment;
import com.jalvilix.yueyoo.widget.TitleBar;

/***
 * 约游世界杯
 *
 */
public class YSJBNewActivity extends BaseActivity implements ShiJieBeiFragment.OnYueSJBListener {
    private TitleBar titleBar;
    private ShiJieBeiFragment mshijiebeidata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjb_new);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void OnLeftClick(View view) {
                // Calling overridePendingTransition right after finish() applies the close
                // animation to this exit.
                YSJBNewActivity.this.finish();
                overridePendingTransition(R.anim.activity_close, 0);
            }
        });
        // The field is null on every new instance, so each onCreate builds and places a fresh
        // fragment.
        if (mshijiebeidata == null) {
            mshijiebeidata = new ShiJieBeiFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("style", false);
            mshijiebeidata.setArguments(bundle);
        }
        /**
         *加载世界杯数据
         */
        switchFragment(mshijiebeidata);
    }

    private void switchFragment(Fragment f) {
        try {
            // If the transaction throws, the exception is only logged and the activity carries on.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_sjb, f).commit();
        } catch (Exception e) {
            Log.v("erro", e.toString());
        }

    }

    /**
     * Callback from the fragment; the type passed in is ignored.
     */
    @Override
    public void onYueSJBClick(int type) {

    }


}
