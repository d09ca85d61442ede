/*
 * Posts the same chat-message notification as NewMessageBroadcastReceiver, for a message taken
 * from the "msg" Parcelable extra of an ordered broadcast. Both receivers use ID 1, so whichever
 * runs last decides which notification is visible. The receiver aborts the broadcast after
 * posting.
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
import com.jalvilix.yueyoo.db.MMessage;

/**
 * <p>Desc:同步从监听服务得到的消息广播</p>
 */
public class SyncMessageBroadcastReceiver extends BroadcastReceiver{
    /**
     * Used as both the notification ID and the request code; it must stay equal to
     * NewMessageBroadcastReceiver's value for the two to share one slot.
     */
    private static final int MESSAGE_NOTIFY = 0x01;    //新消息通知
    @Override
    public void onReceive(Context context, Intent intent) {
        MMessage msg=intent.getParcelableExtra("msg");
        Intent mIntent = new Intent();
        mIntent.setClass(context,MainActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and clears anything above it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("msg", msg);
        // Same request code as NewMessageBroadcastReceiver (the notification ID), so
        // FLAG_UPDATE_CURRENT overwrites that PendingIntent's extras with the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                MESSAGE_NOTIFY,mIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Falls back to the ringtone URI if no notification sound URI is returned.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(sound == null){
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        // Tapping cancels the notification; the LED blinks light blue, 5000 ms on and 5000 ms off.
        Notification notify = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLights(context.getResources().getColor(R.color.lightblue),5000, 5000)
                .setSound(sound)
                .setTicker(context.getString(R.string.receive_new_msg))
                .setContentTitle(msg.getFromName())
                .setContentText(msg.getContent())
                .build();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Replaces any message notification already shown under ID 1.
        notificationManager.notify(MESSAGE_NOTIFY, notify);
        // Stops the ordered broadcast, so receivers of lower priority never get this message.
        abortBroadcast();
    }
}
