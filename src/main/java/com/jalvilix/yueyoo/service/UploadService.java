/*
 * Uploads photos in the background through the storage service's resumable block upload, in one of
 * two modes chosen by the incoming intent. For a chat message, the message's local file is sent
 * and its progress goes out on the photo-send broadcast. With no message, stored show photos are
 * walked one at a time: each is uploaded, registered through a SOAP call that returns a server
 * key, rewritten in the local DB under that key, broadcast as progress, and shared to QZone or
 * Sina if flagged. All progress goes out as ordered broadcasts whose "percent" is 0 to 100, or -1
 * for a failed chat send.
 */
package com.jalvilix.yueyoo.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.jalvilix.yueyoo.R;
import com.jalvilix.yueyoo.db.DBHelper;
import com.jalvilix.yueyoo.db.MMessage;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.qiniu.AuthPolicy;
import com.jalvilix.yueyoo.qiniu.BlockProgress;
import com.jalvilix.yueyoo.qiniu.BlockProgressNotifier;
import com.jalvilix.yueyoo.qiniu.UpClient;
import com.jalvilix.yueyoo.qiniu.UpService;
import com.jalvilix.yueyoo.qiniu.UpTokenClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UploadService extends IntentService {

	/**
	 * Public URL prefix for uploaded keys, overridable by system property; used to build stored
	 * photo and cover URLs and to cut the upload key out of chat message content.
	 */
	private final static String PHOTO_PREFFIX = System.getProperty("yueyoo.photo.prefix", "http://album.qiniudn.com/");
	
	/**
	 * Appended to the service host to form the endpoint; REQUEST_METHOD is used both as the SOAP
	 * element name and in the SOAPAction.
	 */
	private static final String REQUEST_URL = "ActivityApi.asmx";
	private static final String REQUEST_METHOD = "InsertPic_New";
	
	public UploadService() {
		super("UploadService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A "msg" extra selects the chat upload; without it the intent means "process every
		// pending show photo".
		final MMessage msg = intent.getParcelableExtra("msg");
		if (msg == null) {
			// Cursor for the batch: 0 starts from the beginning, a positive return continues after
			// that local id, and 0 (nothing left) or -1 (failure) ends the loop.
			long lastPhotoId = 0;
			do {
				//遍历Photo; do Upload & Insert; send Broadcast
				lastPhotoId = uploadShowPhoto(lastPhotoId);
			} while (lastPhotoId > 0);
		} else {
			//执行照片上传任务
			uploadChatPhoto(msg);
		}
	}

	private void uploadChatPhoto(MMessage msg) {
		String photoUrl = msg.getFromPic();
		// Empty paths and missing files return silently, with no broadcast at all.
		if (TextUtils.isEmpty(photoUrl)) {
			return;
		}
		File photoFile = new File(photoUrl);
		if (!photoFile.exists()) {
			return;
		}
		BlockProgressNotifier notifier = new ChatPhotoUploadNotifier(msg);
		String targetIp = msg.getContent().substring(PHOTO_PREFFIX.length() + 2);
		boolean success = doUpload(photoUrl, targetIp, notifier);
		// The final broadcast uses the same action as ChatPhotoUploadNotifier, with 100 for
		// success and -1 for failure.
		if (success) {
			Intent intent1 = new Intent();
	        intent1.setAction("com.jalvilix.yueyoo.broadcast.PhotoSendBroadcastReceiver");
	        intent1.putExtra("msg", msg);
	        intent1.putExtra("percent", 100);
	        getApplicationContext().sendOrderedBroadcast(intent1, null);
		} else {
			Intent intent1 = new Intent();
	        intent1.setAction("com.jalvilix.yueyoo.broadcast.PhotoSendBroadcastReceiver");
	        intent1.putExtra("msg", msg);
	        intent1.putExtra("percent", -1);
	        getApplicationContext().sendOrderedBroadcast(intent1, null);
		}
		
	}

	/**
	 * Returns 0 when no photo follows lastId, the photo's local id to move on to the next one, or
	 * -1 to stop the batch.
	 */
	private long uploadShowPhoto(long lastId) {
		long nextLastId = 0;
		MPhoto photo = DBHelper.loadNextPhoto(lastId);
		if (photo == null) {
			return nextLastId;
		}
		
		String photoUrl = photo.getPhotoUrl();
		// A non-empty photo URL means this row already holds a finished upload.
		if (!TextUtils.isEmpty(photoUrl)) {
			//照片已上传，检查下一张
			return photo.getId();
		}
		
		String fileUrl = photo.getFileUrl();
		if (TextUtils.isEmpty(fileUrl)) {
			//就算没有照片文件路径，也不能阻止下一个照片上传
			return photo.getId();
		}
		File photoFile = new File(fileUrl);
		if (!photoFile.exists()) {
			//照片文件不存在，检查下一张
			return photo.getId();
		}
		
		// The show may be null; it is then left out of every broadcast and ignored for the cover.
		MShow show = DBHelper.loadShow(photo.getShowID());

		//通知上传进度: 开始
		Intent intent1 = new Intent();
        intent1.setAction("com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver");
        if (show != null) {
        	intent1.putExtra("show", show);
        }
        intent1.putExtra("photo", photo);
        intent1.putExtra("percent", 0);
        getApplicationContext().sendOrderedBroadcast(intent1, null);
		
		//上传照片
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Key is year/month/day/<uuid without dashes>.jpg, with no zero padding; month is +1
		// because Calendar months start at 0, so the fifth day of the third month gives "…/3/5/<32
		// hex chars>.jpg".
		String targetUrl = new StringBuilder().append(calendar.get(Calendar.YEAR))
				.append('/').append(calendar.get(Calendar.MONTH) + 1)
				.append('/').append(calendar.get(Calendar.DAY_OF_MONTH))
				.append('/').append(String.valueOf(UUID.randomUUID()).replace("-", "")).append(".jpg").toString();
		BlockProgressNotifier notifier = new ShowPhotoUploadNotifier(photo, show);
		boolean success = doUpload(fileUrl, targetUrl, notifier);
		// Returning -1 stops the batch, so this photo is tried first on the next run.
		if (!success) {
			//上传失败，返回-1结束本次任务
			return -1;
		}

		//通过WebService写DB, 返回服务器端的主键
		long uploadedPhotoId = doInsert(photo, targetUrl);
		// doInsert returns 0 on any failure, so 0 is never taken as a server key.
		if (uploadedPhotoId == 0) {
			Toast.makeText(getApplicationContext(), R.string.request_insert_pic_failed, Toast.LENGTH_SHORT).show();
			//InsertPic_New返回0，下次从这个photo开始
			return -1;
		} else {
			if (show != null) {
				String coverUrl = show.getCoverUrl();
				// The cover is replaced only when it is empty, the placeholder, or still this
				// photo's local file path.
				if (TextUtils.isEmpty(coverUrl) 
						|| coverUrl.equals(MShow.EMPTY_COVER_URL)
						|| coverUrl.equals(fileUrl)) {
					//更新show本地数据
					show.setCoverUrl(new StringBuilder(PHOTO_PREFFIX).append(targetUrl).append("-a_list.jpg").toString());
					DBHelper.saveShow(show);
				}
			}
			// The local id must be saved before setId overwrites it with the server key; the row
			// is then saved under the server key and the old local row is deleted.
			nextLastId = photo.getId();
			photo.setId(uploadedPhotoId);
			photo.setPhotoUrl(new StringBuilder(PHOTO_PREFFIX).append(targetUrl).append("-a_s.jpg").toString());
			DBHelper.savePhoto(photo);
			//删除未上传的本地照片记录
			DBHelper.deletePhoto(nextLastId);
			
			//通知上传进度: 结束
			Intent intent2 = new Intent();
	        intent2.setAction("com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver");
	        if (show != null) {
	        	intent2.putExtra("show", show);
	        }
	        intent2.putExtra("photo", photo);
	        intent2.putExtra("percent", 100);
	        getApplicationContext().sendOrderedBroadcast(intent2, null);
			
			//自动分享
	        share(photo, show);
	        
	        // The old local id is returned so the next call continues after it.
	        return nextLastId;
		}
	}

	/**
	 * Returns true only when the resumable put reports ok; any exception becomes false, and the
	 * finally block always closes the file.
	 */
	private boolean doUpload(String photoUrl, String targetUrl, BlockProgressNotifier notifier) {
		String bucketName = "album";
        
        long fsize = 0;
        String crc32 = "";//crc32校验
        //要求本地localFile尽量在传输开始前就不会被改动
        RandomAccessFile localFile = null;
        try {
        	//一小时有效上传
        	AuthPolicy authPolicy = new AuthPolicy(bucketName, 3600L);
        	final String token = authPolicy.makeAuthTokenString();
        	UpTokenClient token_client = new UpTokenClient(token);
        	UpService up_service = new UpService(token_client);
        	localFile = new RandomAccessFile(photoUrl, "r");
			fsize = localFile.length();
	        // One context slot and one progress slot per block, sized from the file length.
	        long bCount = UpService.blockCount(fsize);
	        String[] contexts = new String[(int) bCount];
	        BlockProgress[] progresses = new BlockProgress[(int) bCount];
	        return UpClient.resumablePutFile(up_service, contexts, progresses, null, notifier,
	                bucketName, targetUrl, "", localFile, fsize, "CustomMeta", crc32).ok();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (localFile != null) {
				try {
					localFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//返回服务器端生成的主键，0表示插入失败
	private long doInsert(MPhoto photo, String targetUrl) {
		// Every value is sent as a string; the response is read as a primitive and parsed as the
		// new server-side photo key.
		SoapObject request = new SoapObject("http://ws.travelshare.example/", REQUEST_METHOD);
		request.addProperty("UID", String.valueOf(photo.getUserID()));
		request.addProperty("actID", String.valueOf(photo.getShowID()));
		request.addProperty("picURL", targetUrl);
		request.addProperty("content", photo.getSummary());
		request.addProperty("x", String.valueOf(photo.getLongtitude()));
		request.addProperty("y", String.valueOf(photo.getLatitude()));
		request.addProperty("placeName", photo.getPlace());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 use the element encoding .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE ht = new HttpTransportSE(System.getProperty("yueyoo.upload.service.host", "http://api.travelshare.example/") + REQUEST_URL);
		try {
			ht.call("http://ws.travelshare.example/" + REQUEST_METHOD, envelope);
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			return Long.valueOf(response.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Reached after an IOException or XmlPullParserException.
		return 0;
	}
	
	/**
	 * Runs after the photo's id has been replaced by the server key, so the pid in every share
	 * link is the server's key.
	 */
	private void share(MPhoto photo, MShow show) {
		if (photo != null && photo.getShareToQZone()) {
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			QZone.ShareParams shareParams = new QZone.ShareParams();
			shareParams.site = "约游";
			shareParams.siteUrl = "http://wap.travelshare.example/";
			if (show != null) {
				shareParams.title = show.getTitle();
		        shareParams.titleUrl = new StringBuilder("http://wap.travelshare.example/travleshow.aspx?pid=")
		        		.append(photo.getId())
		        		.toString();
			} else {
				shareParams.title = "约游";
		        shareParams.titleUrl = "http://wap.travelshare.example/";
			}
	        if (photo.getSummary().length() > 60) {
	        	shareParams.text = new StringBuilder("我刚刚在#约游#手机客户端上的旅行秀《").append(
	        			show != null ? show.getTitle() : "")
	        			.append("》中上传了新照片，现在分享给大家，欢迎你们来欣赏、点评哦！感受地址：http://wap.travelshare.example/travleshow.aspx?pid=")
	            		.append(photo.getId()).append("  @约游").toString();
	        } else {
	        	shareParams.text = new StringBuilder("我刚刚在#约游#手机客户端上的旅行秀《").append(
	        			show != null ? show.getTitle() : "")
	        			.append("》中上传了新照片，现在分享给大家，欢迎你们来欣赏、点评哦！感受地址：http://wap.travelshare.example/travleshow.aspx?pid=")
	            		.append(photo.getId()).append("  @约游").toString();
	        }
	        // The stored URL ends in "-a_s.jpg", so "…uuid-a_s.jpg" becomes "…uuid-a_detail.jpg".
	        shareParams.imageUrl = photo.getPhotoUrl().replace("-a_s", "-a_detail");
	        qzone.share(shareParams);
		}
		if (photo != null && photo.getShareToSina()) {
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			SinaWeibo.ShareParams  shareParams = new SinaWeibo.ShareParams();
			shareParams.text = new StringBuilder("我刚刚在#约游#手机客户端上的旅行秀《").append(
        			show != null ? show.getTitle() : "")
        			.append("》中上传了新照片，现在分享给大家，欢迎你们来欣赏、点评哦！感受地址：http://wap.travelshare.example/travleshow.aspx?pid=")
            		.append(photo.getId()).append("  @约游-示例网").toString();
	        shareParams.imageUrl = photo.getPhotoUrl().replace("-a_s", "-a_detail");
	        sina.share(shareParams);
		}
	}

	/**
	 * Per-block callback during a show-photo upload. It ignores blockIndex and computes the
	 * percent only from the progress passed in: offset 262144 with restSize 786432 gives a total
	 * of 1048576 and 25 percent. When restSize is 0 no broadcast is sent, which also avoids
	 * dividing by a zero total. The 100 percent broadcast comes from uploadShowPhoto.
	 */
	private class ShowPhotoUploadNotifier implements BlockProgressNotifier {

		private MPhoto mPhoto;
		private MShow mShow;
		
		public ShowPhotoUploadNotifier(MPhoto photo, MShow show) {
			mPhoto = photo;
			mShow = show;
		}
		
		@Override
		public void notify(int blockIndex, BlockProgress progress) {
			if (progress.restSize != 0) {
				long totalSize = progress.offset + progress.restSize;
				//通知上传进度
				Intent intent1 = new Intent();
		        intent1.setAction("com.jalvilix.yueyoo.broadcast.PhotoUploadBroadcastReceiver");
		        if (mShow != null) {
		        	intent1.putExtra("show", mShow);
		        }
		        intent1.putExtra("photo", mPhoto);
		        intent1.putExtra("percent", (int) (progress.offset * 100 / totalSize));
		        getApplicationContext().sendOrderedBroadcast(intent1, null);
			}
		}
		
	}
	
	
	/**
	 * Same percent rule as ShowPhotoUploadNotifier, sent on the chat photo-send action with the
	 * message attached; the final 100 or -1 is sent by uploadChatPhoto.
	 */
	private class ChatPhotoUploadNotifier implements BlockProgressNotifier {

		private MMessage mMsg;
		
		public ChatPhotoUploadNotifier(MMessage msg) {
			mMsg = msg;
		}
		
		@Override
		public void notify(int blockIndex, BlockProgress progress) {
			if (progress.restSize != 0) {
				long totalSize = progress.offset + progress.restSize;
				Intent intent = new Intent();
		        intent.setAction("com.jalvilix.yueyoo.broadcast.PhotoSendBroadcastReceiver");
		        intent.putExtra("msg", mMsg);
		        intent.putExtra("percent", (int) (progress.offset * 100 / totalSize));
		        getApplicationContext().sendOrderedBroadcast(intent, null);
			}
		}
		
	}

}
