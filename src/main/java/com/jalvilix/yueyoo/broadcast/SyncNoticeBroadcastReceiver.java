/*
 * Posts the same notice notification as NewNoticeBroadcastReceiver, for an MNotification taken
 * from the "notify" extra of an ordered broadcast. It uses ID 2, so it replaces whatever notice
 * either receiver posted last. The title fills both the ticker and the content title. The receiver
 * aborts the broadcast once the notification is posted.
 */
package com.jalvilix.yueyoo.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.activity.MainActivity;
import com.jalvilix.yueyoo.db.MNotification;

/**
 * <p>Desc:同步从监听服务得到的通知广播</p>
 */
public class SyncNoticeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Used as the notification ID and the request code; keeping it apart from 1 lets notices and
     * messages appear side by side.
     */
    private static final int NOTIFICATION_NOTIFY = 0x02; //新通知
    @Override
    public void onReceive(Context context, Intent intent) {
        MNotification msg=intent.getParcelableExtra("notify");
        Intent mIntent = new Intent();
        mIntent.setClass(context, MainActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward rather than stacking a
        // new one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("notify", msg);
        // Shares its PendingIntent (request code = notification ID) with NewNoticeBroadcastReceiver
        // only, so a tap delivers the latest notice.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                NOTIFICATION_NOTIFY,mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Falls back to the ringtone URI when no notification sound URI is returned.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(sound == null){
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        // Auto-cancel clears the notification on tap; the LED blinks light blue, 5000 ms on and
        // 5000 ms off.
        Notification notify = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLights(context.getResources().getColor(R.color.lightblue),5000, 5000)
                .setSound(sound)
                .setTicker(msg.getTitle())
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID means the latest notice replaces the earlier one.
        notificationManager.notify(NOTIFICATION_NOTIFY, notify);
        // Ends the ordered broadcast here, so receivers of lower priority never see it.
        abortBroadcast();
    }
}
