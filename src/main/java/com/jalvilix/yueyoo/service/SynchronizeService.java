/*
 * Background worker that, for the current user, pulls new notices and then private messages from a
 * SOAP service and stores the ones not already held locally. Each sync reads a saved start time
 * from shared config and asks the server for everything since then. It parses the JSON array held
 * in the SOAP response and drops items whose id already exists in the database. It saves the rest,
 * raises the unread count and sends one ordered broadcast with the first new item. The saved start
 * time then moves to the moment the request began. Both syncs go through requestMessages, which
 * sends refType 1 for notices and 0 for messages.
 */
package com.jalvilix.yueyoo.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SynchronizeService extends IntentService {

	public static final String SERVICE_NAME_SPACE = "http://ws.sample-app.example/";
	private static final String REQUEST_URL = "MessageApi.asmx";
	private static final String REQUEST_METHOD = "FindAll";

	public SynchronizeService() {
		super("SynchronizeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 检测用户数据有效性
		MUser user = MApplication.getUser_2();
		// Without a user, or with id 0, there is no userID to query, so nothing is requested.
		if (user == null || user.getId() == 0) {
			return;
		}
		// 通知同步
		synchronizeNotice();
		// 私信同步
		synchronizeMessage();
	}

	private void synchronizeNotice() {
		Date notifyTime = null;
		String notifyTimeStr = MApplication.getShardConfig("notifyTime");
		if (!TextUtils.isEmpty(notifyTimeStr)) {
			notifyTime = DateUtils.stringToDate(notifyTimeStr);
		} else {
			// With no saved time, the first run asks only for items from this moment on.
			notifyTime = new Date();
		}
		// Taken before the request so that items arriving while it runs fall after the next start
		// time and are fetched next run; the id check drops any repeats.
		Date requestTime = new Date();
		Object message = requestMessages(1, notifyTime);
		// A null result from a failed request leaves notifyTime unchanged, so the same window is
		// asked for again.
		if (message != null) {
			ArrayList<MNotification> msgList = new ArrayList<MNotification>();
			try {
				JSONArray result = new JSONArray(message.toString());
				int msgCount = result.length();
				for (int i = 0; i < msgCount; i++) {
					JSONObject obj = result.optJSONObject(i);
					MNotification msg = new MNotification();
					// The server's time value serves as both the local id and the send time, in
					// milliseconds.
					Long id = obj.getLong("time");
					msg.setId(id);
					msg.setSendTime(new Date(id));
					msg.setType(obj.getInt("type"));
					msg.setTypeID(obj.getLong("typeID"));
					msg.setFromID(obj.getLong("fID"));
					msg.setFromName(obj.getString("fName"));
					msg.setFromPic(obj.getString("fPic"));
					msg.setToID(obj.getLong("toID"));
					msg.setTitle(obj.getString("title"));
					msg.setContent(obj.getString("content"));

					msgList.add(msg);
				}
				// A fetched notice is kept only if no stored notice from notifyTime on has an
				// equal id. For example, server ids {5, 7} against stored {7} keep only 5.
				List<MNotification> oldMsgList = DBHelper.loadNotifications(MApplication.getUser_2().getId(), notifyTime);
				ArrayList<MNotification> addMsgList = new ArrayList<MNotification>();
				for (MNotification addMsg : msgList) {
					boolean isAdd = true;
					for (MNotification oldMsg : oldMsgList) {
						if (oldMsg.getId().equals(addMsg.getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						// 检测是否有新优惠券到达
						if (addMsg.getType() == 3) {
							// Set only for notices that pass the duplicate check, so a coupon
							// notice seen before does not raise the flag again.
							MApplication.IsNewCoupon = true;
						}
						addMsgList.add(addMsg);
					}
				}
				int messageCount = addMsgList.size();
				if (messageCount > 0) {
					MApplication.addNoticeCount(messageCount);
					DBHelper.saveNotifications(addMsgList);
					// 广播通知收到新通知
					Intent intentSend = new Intent();
					intentSend.setAction("com.jalvilix.yueyoo.broadcast.SyncNoticeBroadcastReceiver");
					// Only the first new notice travels in the broadcast; the count added above
					// covers all of them.
					intentSend.putExtra("notify", addMsgList.get(0));
					getApplicationContext().sendOrderedBroadcast(intentSend, null);
				}
				// Reached only when parsing succeeds; a JSONException skips it and keeps the old
				// start time.
				MApplication.setShardConfig("notifyTime", DateUtils.dateToString(requestTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as synchronizeNotice, but with refType 0, its own msgTime key, no type or title
	 * fields and no coupon check.
	 */
	private void synchronizeMessage() {
		Date msgTime = null;
		String msgTimeStr = MApplication.getShardConfig("msgTime");
		if (!TextUtils.isEmpty(msgTimeStr)) {
			msgTime = DateUtils.stringToDate(msgTimeStr);
		} else {
			msgTime = new Date();
		}
		Date requestTime = new Date();
		Object message = requestMessages(0, msgTime);
		if (message != null) {
			ArrayList<MMessage> msgList = new ArrayList<MMessage>();
			try {
				JSONArray result = new JSONArray(message.toString());
				int msgCount = result.length();
				for (int i = 0; i < msgCount; i++) {
					JSONObject obj = result.optJSONObject(i);
					MMessage msg = new MMessage();
					Long id = obj.getLong("time");
					msg.setId(id);
					msg.setSendTime(new Date(id));
					msg.setFromID(obj.getLong("fID"));
					msg.setFromName(obj.getString("fName"));
					msg.setFromPic(obj.getString("fPic"));
					msg.setToID(obj.getLong("toID"));
					msg.setContent(obj.getString("content"));
					msgList.add(msg);
				}
				List<MMessage> oldMsgList = DBHelper.loadAllMessages(MApplication.getUser_2().getId(), msgTime);
				ArrayList<MMessage> addMsgList = new ArrayList<MMessage>();

				for (MMessage addMsg : msgList) {
					boolean isAdd = true;
					for (MMessage oldMsg : oldMsgList) {
						if (oldMsg.getId().equals(addMsg.getId())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						addMsgList.add(addMsg);
					}
				}
				int messageCount = addMsgList.size();
				if (messageCount > 0) {
					MApplication.addMessageCount(messageCount);
					DBHelper.saveAllMessage(addMsgList);
					// 广播通知收到新私信
					Intent intentSend = new Intent();
					intentSend.setAction("com.jalvilix.yueyoo.broadcast.SyncMessageBroadcastReceiver");
					intentSend.putExtra("msg", addMsgList.get(0));
					getApplicationContext().sendOrderedBroadcast(intentSend, null);
				}
				MApplication.setShardConfig("msgTime", DateUtils.dateToString(requestTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls FindAll for the user with the given refType, page 1 of up to 999 items and the start
	 * date as text. Returns the SOAP primitive holding the JSON, or null when the transport or XML
	 * parsing fails.
	 */
	private Object requestMessages(int refType, Date startDate) {
		Object message = null;
		SoapObject request = new SoapObject(SERVICE_NAME_SPACE, REQUEST_METHOD);
		request.addProperty("refType", refType);
		request.addProperty("userID", MApplication.getUser_2().getId());
		request.addProperty("pageIndex", 1);
		request.addProperty("pageSize", 999);
		request.addProperty("startDate", DateUtils.dateToString(startDate));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Uses the encoding ksoap2 applies for .NET web services.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// The host can be overridden with the yueyoo.sync.host system property; REQUEST_URL is
		// appended to it.
		HttpTransportSE transport = new HttpTransportSE(System.getProperty("yueyoo.sync.host", "https://api.sample-app.example/") + REQUEST_URL);
		try {
			transport.call(SERVICE_NAME_SPACE + REQUEST_METHOD, envelope);
			message = (SoapPrimitive) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			message = null;
		}
		return message;
	}
}
