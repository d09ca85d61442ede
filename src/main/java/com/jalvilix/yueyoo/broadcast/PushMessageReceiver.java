/*
 * Handles broadcasts from the push service. Payloads are parsed from JSON, kept only if they are
 * addressed to the current user, saved through DBHelper, counted in MApplication, and re-sent as
 * ordered in-app broadcasts that the notification receivers turn into notifications. A "type" of 0
 * marks a chat message; any other value marks a notice. Feedback broadcasts matter only when a
 * set-tags call succeeds, which sets the push status to 2. Each payload string is parsed twice:
 * once here to read the type, then again inside the parse method.
 */
package com.jalvilix.yueyoo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.db.MUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Desc:百度推送接收Receiver</p>
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            //接收消息
            Bundle bundle = intent.getExtras();
            byte[] bytes = bundle.getByteArray("message");
            // Null or empty payloads are dropped without any effect.
            if (null != bytes && bytes.length > 0) {
                // Decoded with the platform default charset.
                String mStr=new String(bytes);
                try {
                    JSONObject object=new JSONObject(mStr);
                    int type=object.getInt("type");
                    // Any non-zero type, including values the app does not know, takes the notice
                    // path.
                    if(type==0){
                        MMessage msg = parseMessage(mStr);
                        handleMessage(context, msg);
                    }else{
                        MNotification mnot=parseNotice(mStr);
                        handleNotice(context, mnot);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")){
            //接收反馈消息
            String method = intent.getStringExtra("method");
            int errorCode = intent.getIntExtra("error_msg", 0);
            String content = new String(intent.getByteArrayExtra("content"));
            // Only a successful set-tags result changes state; other methods and nonzero error
            // codes are ignored.
            if(method.equals("method_set_tags")){
                if(errorCode==0){
                    MApplication.setPushStatus(2);
                }
            }
        }
    }
    /**
     * 解析消息
     * @param extra 消息源JSON
     * @throws JSONException
     */
    private MMessage parseMessage(String extra) throws JSONException{
        MMessage msg=new MMessage();
        JSONObject object = new JSONObject(extra);
        MUser user = MApplication.getUser_2();
        long tid=object.getLong("tID");
        // A tID of 0, or of another user, gives null, which handleMessage skips; for example, tID
        // 42 while the user's ID is 7 drops the message.
        if(tid!=0&&tid==user.getId().longValue()){
            //只接收发给当前用户的消息
            long time=object.getLong("time");
            // The sender's millisecond timestamp serves as both the local ID and the send time.
            msg.setId(time);
            msg.setFromID(object.getLong("fID"));
            msg.setFromName(object.getString("fName"));
            msg.setFromPic(object.getString("fPic"));
            msg.setToID(tid);
            // The recipient's name and picture come from the local user, not from the payload.
            msg.setToName(user.getNickName());
            msg.setToPic(user.getUserPic());
            msg.setContent(object.getString("msg"));
            msg.setSendTime(new Date(time));
            msg.setStatus(0);
            msg.setParentID(0);
        }else{
            msg=null;
        }
        return msg;
    }

    /**
     * 解析通知
     * @param extra 消息源JSON
     * @throws JSONException
     */
    private MNotification parseNotice(String extra) throws JSONException{
        MNotification msg=new MNotification();
        JSONObject object = new JSONObject(extra);
        MUser user = MApplication.getUser_2();
        long tid=object.getLong("toID");//toID为0时也接收，即全局通知
        // Unlike messages, toID 0 is accepted here as a notice for everyone.
        if(tid==0||tid==user.getId().longValue()){
            //对toid不同的消息不进行接收
            long time=object.getLong("time");
            msg.setId(time);
            msg.setFromID(object.getLong("fID"));
            msg.setFromName(object.getString("fName"));
            msg.setFromPic(object.getString("fPic"));
            msg.setToID(tid);
            // This reads the same "type" key that onReceive tested, so a stored notice never has
            // type 0.
            msg.setType(object.getInt("type"));
            msg.setTypeID(object.getLong("typeID"));
            msg.setTitle(object.getString("title"));
            msg.setContent(object.getString("content"));
            msg.setSendTime(new Date(time));
            msg.setStatus(0);
            msg.setParentID(0);
        }else{
            msg=null;
        }
        return msg;
    }

    /**
     * 处理消息，发送广播并保存
     */
    private void handleMessage(Context context,MMessage msg){
        if(msg!=null){
            // Saving and counting happen before the broadcast, so the record and the count exist
            // even if no receiver posts a notification.
            DBHelper.saveMessage(msg);
            MApplication.addMessageCount(1);
            Intent mIntent = new Intent();
            mIntent.setAction("com.jalvilix.yueyoo.broadcast.NewMessageBroadcastReceiver");
            mIntent.setPackage(context.getPackageName());
            mIntent.putExtra("msg", msg);
            // Sent ordered so the receiver that posts the notification can abort the rest;
            // setPackage keeps the broadcast inside this app.
            context.sendOrderedBroadcast(mIntent, null);
        }
    }

    /**
     * 处理通知，发送广播并保存
     */
    private void handleNotice(Context context,MNotification mnot){
        if(mnot!=null){
            DBHelper.saveNotification(mnot);
            MApplication.addNoticeCount(1);
            // Type 3 notices also set the global IsNewCoupon flag.
            if(mnot.getType()==3){
                MApplication.IsNewCoupon=true;
            }
            Intent mIntent = new Intent();
            mIntent.setAction("com.jalvilix.yueyoo.broadcast.NewNoticeBroadcastReceiver");
            mIntent.setPackage(context.getPackageName());
            mIntent.putExtra("notify", mnot);
            context.sendOrderedBroadcast(mIntent, null);
        }
    }
}
