/*
 * Shows the signed-in user's profile summary and a menu of rows. When the view is built, name,
 * dream place and a rounded portrait are read from MApplication.getUser_2(). A count request is
 * then sent, and its returned handle is kept in mGetInfoTag. OnResponse matches that handle and
 * writes the three counters into text views held as fields. Row taps either start a separate
 * activity or ask the hosting MainActivity to swap its content by a numeric tag. initLoader must
 * run before initControl, because initControl uses the portrait loader it creates.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.ActivityContainer;
import com.jalvilix.yueyoo.activity.ActivityNearby;
import com.jalvilix.yueyoo.activity.CompanyCenter;
import com.jalvilix.yueyoo.activity.EditUserInfoActivity;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.activity.UserCharge;
import com.jalvilix.yueyoo.activity.UserPageActivity;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.net.NetHelper;
import com.jalvilix.yueyoo.utils.ImageCache;
import com.jalvilix.yueyoo.utils.RoundCornerImageLoader;
import com.jalvilix.yueyoo.utils.SystemUtils;
import com.jalvilix.yueyoo.utils.UserCountInfo;

public class FragmentMineNew extends BaseFragment implements View.OnClickListener,
        NetHelper.OnResponseListener {

    /**
     * Disk cache subdirectory for portraits, handed to ImageCacheParams in initLoader.
     */
    private static final String PORTRAIT_IMAGE_CACHE_DIR = "portrait";
    private RoundCornerImageLoader mPortraitImageLoader;
    /**
     * The three counter views are kept as fields because they are filled later in OnResponse,
     * after onCreateView has returned.
     */
    private TextView mTxtYueyoo;
    private TextView mTxtShow;
    private TextView mTxtFans;

    /**
     * Handle from requestCountUserInfo, compared by reference in OnResponse so responses to any
     * other request reaching this listener are ignored.
     */
    private Object mGetInfoTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_new, container,
                false);
        TableRow tr_my = (TableRow) view.findViewById(R.id.my_info);
        tr_my.setOnClickListener(this);
        TableRow tr_msg = (TableRow) view.findViewById(R.id.y_my_msg);
        tr_msg.setOnClickListener(this);
        TableRow tr_coll = (TableRow) view
                .findViewById(R.id.y_my_collect);
        tr_coll.setOnClickListener(this);
        TableRow tr_fri = (TableRow) view
                .findViewById(R.id.y_my_friend_change);
        tr_fri.setOnClickListener(this);
        TableRow tr_nearby = (TableRow) view
                .findViewById(R.id.y_my_nearby);
        tr_nearby.setOnClickListener(this);
        TableRow tr_account = (TableRow) view
                .findViewById(R.id.y_my_account);
        tr_account.setOnClickListener(this);
        TableRow tr_set = (TableRow) view.findViewById(R.id.y_my_setting);
        tr_set.setOnClickListener(this);

        TableRow tr_edit = (TableRow) view.findViewById(R.id.edit_info);
        tr_edit.setOnClickListener(this);

        mTxtYueyoo = (TextView) view.findViewById(R.id.y_count);
        mTxtShow = (TextView) view.findViewById(R.id.y_show_count);
        mTxtFans = (TextView) view.findViewById(R.id.y_friend_count);

        // Has to come before initControl, which calls loadImage on the loader built here.
        initLoader();
        
        initControl(view);
        return view;
    }
    
    private void initControl(View v){
        TextView txtName = (TextView)v.findViewById(R.id.txt_uname);
        // Expects getUser_2 to return a user; a null there would throw on the first field read.
        txtName.setText(MApplication.getUser_2().getNickName());
        
        TextView txtDreamPlace = (TextView)v.findViewById(R.id.txt_dreamplace);
        txtDreamPlace.setText(MApplication.getUser_2().getDreamsPlace());
        
        ImageView imgUser = (ImageView)v.findViewById(R.id.img_user);
        // The default user picture set in initLoader shows until the portrait arrives.
        mPortraitImageLoader.loadImage(MApplication.getUser_2().getUserPic(), imgUser);
        
        //get user infomation
        mGetInfoTag = NetHelper.requestCountUserInfo(MApplication.getUser_2().getId(), this);      
        
    }
    
    private void initLoader(){
        // Portraits get their own cache tag and are requested at 70 dp square, converted to pixels
        // for this screen by SystemUtils.dip2px.
        ImageCache.ImageCacheParams portraitCacheParams = new ImageCache.ImageCacheParams(
                getActivity(), PORTRAIT_IMAGE_CACHE_DIR);
        portraitCacheParams.setTag("user_info_portrait");
        mPortraitImageLoader = (RoundCornerImageLoader) MApplication
                .getLoader(getActivity(), RoundCornerImageLoader.class,
                        portraitCacheParams,
                        SystemUtils.dip2px(getActivity(), 70.0f),
                        SystemUtils.dip2px(getActivity(), 70.0f));
        mPortraitImageLoader.setLoadingImage(R.drawable.defaultuserpic);
        mPortraitImageLoader.setCornerRadius(0.1f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit_info:
            Intent intent = new Intent();
            intent.setClass(getActivity(), EditUserInfoActivity.class);
            startActivity(intent);
            break;
        case R.id.my_info:
            // Group id 0 opens the personal user page, and every other group id opens the company
            // center.
            if(MApplication.getUser_2().getGroupId() == 0){
                Intent uintent = new Intent();
                uintent.setClass(getActivity(), UserPageActivity.class);
                startActivity(uintent);
            }else{
                Intent uintent = new Intent();
                uintent.setClass(getActivity(), CompanyCenter.class);
                startActivity(uintent);
            }           
            break;
        case R.id.y_my_msg:
            // These numeric tags are cast to int and passed to MainActivity.switchContent, so they
            // must match values that method handles.
            switchFragment(513L);
            break;
        case R.id.y_my_collect:
            switchFragment(1280L);
            break;
        case R.id.y_my_friend_change:
            switchFragment(769L);
            break;
        case R.id.y_my_nearby: // function:nearby
            Intent nintent = new Intent();
            nintent.setClass(getActivity(), ActivityNearby.class);
            startActivity(nintent);
            break;
        case R.id.y_my_account:
            Intent gIntent = new Intent();
            gIntent.setClass(getActivity(), UserCharge.class);
            startActivity(gIntent);
            break;
        case R.id.y_my_setting:
            Intent intent222 = new Intent();
            // Sends -1 as the "type" extra; ActivityContainer decides what to show from it.
            intent222.putExtra("type", -1);
            intent222.setClass(getActivity(), ActivityContainer.class);
            startActivity(intent222);
            break;

        }
    }

    /**
     * Returns false without switching when the fragment is detached or hosted by another activity;
     * otherwise it returns what switchContent reports.
     */
    private boolean switchFragment(long tag) {
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
            return false;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        return mainActivity.switchContent((int)tag);
    }

    @Override
    public void OnResponse(Object tag, Object response) {
        // Reference equality: only the exact object returned for this fragment's count request
        // matches.
        if(tag == mGetInfoTag){
            // A null response leaves the counters as the layout defined them.
            if(null != response){
                UserCountInfo info = (UserCountInfo)response;
                // Concatenating with empty strings turns the value into a String, so setText gets
                // text whatever numeric type the getter returns; a bare int would be read as a
                // resource id.
                mTxtYueyoo.setText(""+info.getyCount()+"");
                mTxtShow.setText(""+info.getActivityCount()+"");
                mTxtFans.setText(""+info.getFanCount()+"");
            }
        }
    }
    
}
