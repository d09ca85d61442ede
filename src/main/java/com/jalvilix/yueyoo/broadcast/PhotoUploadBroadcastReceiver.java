/*
 * Calls MApplication.startUpload when an upload progress broadcast reports 100 percent, but only
 * while a network is connected. If the "wifi_upload" setting is "true", the network must also be
 * Wi-Fi.
 */
package com.jalvilix.yueyoo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvilix.yueyoo.app.MApplication;

/**
 * <p>Desc:图片上传广播Receiver</p>
 */
public class PhotoUploadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, so it never triggers an upload.
        int percent=intent.getIntExtra("percent", 0);
        if(percent==100){
            ConnectivityManager cm = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni= cm.getActiveNetworkInfo();
            if(ni!=null&&ni.isConnected()){
                boolean isWifiUpload= MApplication
                        .getShardConfig("wifi_upload").equals("true");
                // For example, with "true" on mobile data nothing starts; any other setting value
                // allows any connected network.
                if(!isWifiUpload||ni.getType()==ConnectivityManager.TYPE_WIFI){
                    MApplication.startUpload();
                }
            }
        }
    }
}
