/*
 * Offers three rows for creating content and tracks the device's current city. Each resume issues
 * a fresh location request through MApplication with this fragment as listener. The first callback
 * stops location, unregisters, and then either stores the city or shows a failure toast. onPause
 * stops and unregisters as well, so the listener is removed whenever the fragment leaves the
 * foreground. Row taps open the publish screen or the photo screen, and the third row proceeds
 * only once a city is known, passing it as the "city" extra.
 */
package com.jalvilix.yueyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.AddPhotoActivity;
import com.jalvilix.yueyoo.activity.PublishYueYoo;
import com.jalvilix.yueyoo.app.MApplication;

public class FragmentCreateActivity extends ToggleFragment implements
        BDLocationListener, View.OnClickListener {

    /**
     * Request code given to startActivityForResult for the photo screen, so its result comes back
     * tagged with this value.
     */
    private static final int CODE_ADD_PHOTO = 0;
    /**
     * Starts empty, so the third row does nothing until a location callback stores a city.
     */
    private String mCityName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_activity,
                container, false);
        findViewbyId(view);
        return view;
    }
    
    /**
     * Points all three rows at this fragment's onClick; each id must exist in the layout, or
     * findViewById returns null and setOnClickListener throws.
     */
    private void findViewbyId(View v){
        TableRow tbShow = (TableRow)v.findViewById(R.id.create_show);
        tbShow.setOnClickListener(this);
        TableRow tbYY = (TableRow)v.findViewById(R.id.create_yy);
        tbYY.setOnClickListener(this);
        TableRow tbTC = (TableRow)v.findViewById(R.id.create_tc);
        tbTC.setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the city follows the device when the user returns to this tab.
        refreshLocation();
    }

    @Override
    public void onPause() {
        // Mirrors the cleanup in onReceiveLocation, so the listener is detached whether or not a
        // result arrived before the pause.
        MApplication.stopLocation();
        MApplication.unRegisterLocationListener(this);
        super.onPause();
    }

    private void refreshLocation() {
        // Stopping before registering and starting makes each resume issue a new request instead
        // of relying on one left running.
        MApplication.stopLocation();
        MApplication.registerLocationListener(this);
        MApplication.startLocation();
        MApplication.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Detaches on the first result, so the city is read once per resume.
        MApplication.stopLocation();
        MApplication.unRegisterLocationListener(this);
        // A null location keeps whatever city was stored before, so the third row can still use
        // the last known value.
        if (location == null) {
            Toast.makeText(getActivity(), R.string.location_failed,
                    Toast.LENGTH_SHORT).show();
        } else {
            mCityName = location.getCity();
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.create_show:
            Intent intent = new Intent();
            intent.setClass(getActivity(), PublishYueYoo.class);
            startActivity(intent);
            // The enter animation replaces the default transition, and 0 gives the outgoing screen
            // no animation.
            getActivity()
                    .overridePendingTransition(R.anim.activity_open, 0);
            break;
        case R.id.create_yy:
            Intent pIntent = new Intent();
            pIntent.setClass(getActivity(), AddPhotoActivity.class);
            startActivityForResult(pIntent, CODE_ADD_PHOTO);
            getActivity()
                    .overridePendingTransition(R.anim.activity_open, 0);
            break;
        case R.id.create_tc:
            // Accepts only a non-null, non-empty city, so a tap before the location arrives is
            // silently ignored.
            if (mCityName != null && !mCityName.equals("")) {
                Intent sIntent = new Intent();
                sIntent.setClass(getActivity(), PublishYueYoo.class);
                sIntent.putExtra("city", mCityName);
                startActivity(sIntent);
                getActivity().overridePendingTransition(
                        R.anim.activity_open, 0);
            }
            break;
        }
        
    }
}
