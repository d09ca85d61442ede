/*
 * Client for a set of SOAP web services. Each public request method checks connectivity, packs its
 * arguments into an ordered array of name/value pairs, and starts a NetAsyncTask for one operation
 * on one .asmx endpoint. It returns that task as a tag, or null when offline. The task posts a
 * SOAP 1.1 envelope, takes the reply as one string and hands it to processResponse, which calls a
 * private static method named "parse" + operation + "Result" found by reflection. Those parsers
 * pass the text through or build model objects, and the caller's OnResponseListener receives the
 * result unless the task was cancelled or the listener is gone.
 */
package com.jalvilix.yueyoo.net;

import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.db.MCoin;
import com.jalvilix.yueyoo.db.MComment;
import com.jalvilix.yueyoo.db.MCoupon;
import com.jalvilix.yueyoo.db.MDynamic;
import com.jalvilix.yueyoo.db.MGift;
import com.jalvilix.yueyoo.db.MNotification;
import com.jalvilix.yueyoo.db.MPhoto;
import com.jalvilix.yueyoo.db.MPlace;
import com.jalvilix.yueyoo.db.MShow;
import com.jalvilix.yueyoo.db.MTravelDate;
import com.jalvilix.yueyoo.db.MUser;
import com.jalvilix.yueyoo.utils.AD;
import com.jalvilix.yueyoo.utils.AsyncTask;
import com.jalvilix.yueyoo.utils.DateUtils;
import com.jalvilix.yueyoo.utils.UserCountInfo;
import com.jalvilix.yueyoo.utils.YGift;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NetHelper {
	// 服务的命名空间
	public static final String SERVICE_NAME_SPACE = "http://ws.app.example/";

	// 服务的调用地址；登录和注册带着密码，所以走https
	public static final String SERVICE_HOST_NAME = System.getProperty("yueyoo.service.host", "https://api.app.example/");

	/**
	 * Read once when the class loads, from a system property with a fixed fallback, so changing
	 * the property later has no effect. Parsers prepend it to avatar paths with no separator
	 * added, which means the paths the service returns must begin with their own slash or a folder
	 * must be inserted, as parseSjbOrderListResult does.
	 */
	private static final String PORTRAIT_PREFIX = System.getProperty("yueyoo.portrait.prefix", "http://www.app.example");

	/**
	 * 获取用户统计信息
	 */
	public static Object requestCountUserInfo(long uid, OnResponseListener listener) {
		// Every request method opens with this check. When it fails, a Toast has already been
		// shown and null is returned instead of a task, so a null tag means nothing was sent and
		// no OnResponse call will follow.
		if (!isNetworkAvailable()) {
			return null;
		}
		// The endpoint is the configured host plus the .asmx file name, so the host value must end
		// with a slash. The operation name does double duty: the service receives it, and
		// processResponse uses it to find parseCountUserInfoResult. Renaming one side without the
		// other leaves the listener receiving null.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "dreamplaceApi.asmx", "CountUserInfo", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("userid", String.valueOf(uid));
		// execute hands the array to doInBackground, which adds the pairs as SOAP properties in
		// index order. The returned task is the tag later passed to cancel and given back as the
		// first argument of OnResponse.
		task.execute(params);
		return task;
	}

	/**
	 * 付费购买邀约
	 */
	public static Object requestBuyYueYoo(long uid, String money, long yyid, String title, long touid, String toname,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "BuyYueYoo", listener);
		// The array index, not the order of the statements, decides the order on the wire: uid,
		// money, yyid, touid, title, toname. money is forwarded exactly as the caller formatted
		// it, with no numeric conversion.
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("money", money);
		params[2] = new BasicNameValuePair("yyid", String.valueOf(yyid));
		params[3] = new BasicNameValuePair("touid", String.valueOf(touid));
		params[4] = new BasicNameValuePair("title", title);
		params[5] = new BasicNameValuePair("toname", toname);
		task.execute(params);
		return task;
	}

	private static Object parseBuyYueYooResult(String jsonResult) {
		// Pass-through parser: the listener gets the reply text exactly as received. Like every
		// parse method it has no direct caller. processResponse reaches it by name, so it must
		// keep this exact name, stay static and take a single String.
		return jsonResult;
	}

	/**
	 * 自定义坐标点添加接口
	 */
	public static Object requestAddZuobiao(double jd, double wd, long uid, long mapid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "MyMapApi.asmx", "InsertMyMapInfo", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		// String.valueOf(double) uses Double.toString, so 116.4 is sent as "116.4". Very small or
		// very large magnitudes switch to exponent form, for example 0.00001 becomes "1.0E-5".
		params[0] = new BasicNameValuePair("jd", String.valueOf(jd));
		params[1] = new BasicNameValuePair("wd", String.valueOf(wd));
		params[2] = new BasicNameValuePair("mapid", String.valueOf(mapid));
		params[3] = new BasicNameValuePair("userid", String.valueOf(uid));
		task.execute(params);
		return task;
	}

	private static Object parseInsertMyMapInfoResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 获取用户自定坐标
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetZuobiaoList(long uid, long mapid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The operation name GetMapInfoLsit must keep this spelling. It is what the service
		// receives, and it is also the stem of parseGetMapInfoLsitResult, which turns the reply
		// into GeoPoints.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "MyMapApi.asmx", "GetMapInfoLsit", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("userid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("mapid", String.valueOf(mapid));
		task.execute(params);
		return task;
	}

	// 解析失败时返回空字符串
	private static Object parseGetMapInfoLsitResult(String jsonResult) {
		// The list is created before parsing, and the failure value is a String rather than null.
		// A listener must therefore check whether data is a list before casting it.
		ArrayList<GeoPoint> pointList = new ArrayList<GeoPoint>();
		try {
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				// GeoPoint takes integer microdegrees, latitude first. A latItude of 39.915
				// becomes (int)(39.915 × 1E06) = 39915000, and the cast drops any digits beyond
				// the sixth decimal place instead of rounding them.
				GeoPoint point = new GeoPoint((int) (jsonObj.getDouble("latItude") * 1E06),
				        (int) (jsonObj.getDouble("longItude") * 1E06));
				pointList.add(point);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return pointList;
	}

	/**
	 * 兑换优惠劵
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestSendCouponForAndroid(long uid, String type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The user id goes out under the key memberid and type is sent unchanged as source.
		// parseSendCouponForAndroidResult returns the reply text as is.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "SendCouponForAndroid", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("memberid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("source", type);
		task.execute(params);
		return task;
	}

	// 点赞接口
	@SuppressWarnings("rawtypes")
	public static Object requestUpdateUpCount(long yid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The reply to UpdateUpCount is passed through unchanged by parseUpdateUpCountResult, so
		// the listener receives the service's text.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "UpdateUpCount", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("yid", String.valueOf(yid));
		task.execute(params);
		return task;
	}

	/**
	 * 获取赠送列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestSjbOrderList(int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The reply is handled by parseSjbOrderListResult, which is declared to return
		// ArrayList<YGift> rather than Object. Method.invoke returns either one the same way, so
		// the declared return type does not matter to the reflective lookup; only the name and the
		// String parameter do.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "SjbOrderList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("type", String.valueOf(type));
		task.execute(params);
		return task;
	}

	/**
	 * 获取可赠送的礼物种类和数量
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetUserGif(long uid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// parseGetUserGifResult turns the reply into a single YGift holding seven counts, or null
		// if any of the seven keys is missing.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserGif", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		task.execute(params);
		return task;
	}

	/**
	 * 获取所有的app广告
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetAllADs(OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "CheckVersion.asmx", "GetAllAppADs", listener);
		// A zero-length array is accepted: doInBackground's loop adds nothing and the request
		// element goes out with no properties.
		BasicNameValuePair[] params = new BasicNameValuePair[0];
		task.execute(params);
		return task;
	}

	private static Object parseGetAllAppADsResult(String jsonResult) {
		// Any missing or mistyped key in any element aborts the whole parse and returns null
		// rather than a partial list. An empty JSON array gives an empty list. The picUrl key is
		// stored through setUrl.
		ArrayList<AD> adList = null;
		try {
			adList = new ArrayList<AD>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				AD ad = new AD();
				ad.setId(jsonObj.getLong("id"));
				ad.setTitle(jsonObj.getString("title"));
				ad.setType(jsonObj.getString("type"));
				ad.setRefId(jsonObj.getLong("refId"));
				ad.setRefType(jsonObj.getString("refType"));
				ad.setUrl(jsonObj.getString("picUrl"));
				adList.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return adList;
	}

	/**
	 * 删除邀约
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestDeleteYueYoo(long yid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "DeleteYueYoo", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("yid", String.valueOf(yid));
		task.execute(params);
		return task;
	}

	private static Object parseDeleteYueYooResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 删除梦想之地信息
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestDeleteMyDreamPlace(long placeId, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Sends the place id under placeId. The reply goes through parseDeleteMyDreamPlaceResult
		// unchanged.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "DeleteMyDreamPlace", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("placeId", String.valueOf(placeId));
		task.execute(params);
		return task;
	}

	/**
	 * 获取地点收藏数量
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestCollectionPlaceCount(long placeId, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The count comes back through parseCollectionPlaceCountResult, which does not convert it,
		// so the listener receives text rather than a number.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "CollectionPlaceCount",
		        listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("pid", String.valueOf(placeId));
		task.execute(params);
		return task;
	}

	private static Object parseCollectionPlaceCountResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 获取地点评论数量
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestPlaceComCount(long placeId, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Like the collection count, the comment count reaches the listener as the raw reply text
		// from parsePlaceComCountResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "PlaceComCount", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("pid", String.valueOf(placeId));
		task.execute(params);
		return task;
	}

	private static Object parsePlaceComCountResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 用户收藏地点
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestCollectionPlace(long pid, String placeName, Long uid, String nickname,
	        String userPic, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "CollectionPlace", listener);
		// String.valueOf on a null reference yields the text "null". A missing placeName, uid (a
		// boxed Long), nickname or userPic is therefore sent as that text rather than left out.
		// The nickname key is spelled nikename.
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("pid", String.valueOf(pid));
		params[1] = new BasicNameValuePair("placename", String.valueOf(placeName));
		params[2] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[3] = new BasicNameValuePair("nikename", String.valueOf(nickname));
		params[4] = new BasicNameValuePair("userpic", String.valueOf(userPic));
		task.execute(params);
		return task;
	}

	private static Object parseCollectionPlaceResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 获取周边的地点
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetNearByPlace(int pageindex, int pagesize, double x, double y, String keyword,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// x and y are sent in the order given. keyword is passed without String.valueOf, so a null
		// keyword reaches addProperty as a null value instead of the text "null".
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetPlaceNearbyListNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[1] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[2] = new BasicNameValuePair("x", String.valueOf(x));
		params[3] = new BasicNameValuePair("y", String.valueOf(y));
		params[4] = new BasicNameValuePair("keyword", keyword);
		task.execute(params);
		return task;
	}

	/**
	 * 获取优惠券数量
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestCouponCount(long uid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "CouponCount", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("memberid", String.valueOf(uid));
		task.execute(params);
		return task;
	}

	/**
	 * 添加梦想之地
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestInsertDreamPlaceNew(long memberID, String place, int cityid, String cityname, int proid,
	        String proname, int isgo, String jd, String wd, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Same fields as requestInsertDreamPlace plus jd and wd. These two are passed as the
		// caller's strings without reformatting. It targets InsertDreamPlaceNew and its own
		// pass-through parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "InsertDreamPlaceNew",
		        listener);
		BasicNameValuePair[] params = new BasicNameValuePair[9];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(memberID));
		params[1] = new BasicNameValuePair("place", String.valueOf(place));
		params[2] = new BasicNameValuePair("cityid", String.valueOf(cityid));
		params[3] = new BasicNameValuePair("cityname", String.valueOf(cityname));
		params[4] = new BasicNameValuePair("proid", String.valueOf(proid));
		params[5] = new BasicNameValuePair("proname", String.valueOf(proname));
		params[6] = new BasicNameValuePair("isgo", String.valueOf(isgo));
		params[7] = new BasicNameValuePair("jd", jd);
		params[8] = new BasicNameValuePair("wd", wd);
		task.execute(params);
		return task;
	}

	/**
	 * 添加梦想之地
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestInsertDreamPlace(long memberID, String place, int cityid, String cityname, int proid,
	        String proname, int isgo, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Seven properties in the order memberID, place, cityid, cityname, proid, proname, isgo.
		// place, cityname and proname go through String.valueOf, so a null becomes "null".
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "InsertDreamPlace", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(memberID));
		params[1] = new BasicNameValuePair("place", String.valueOf(place));
		params[2] = new BasicNameValuePair("cityid", String.valueOf(cityid));
		params[3] = new BasicNameValuePair("cityname", String.valueOf(cityname));
		params[4] = new BasicNameValuePair("proid", String.valueOf(proid));
		params[5] = new BasicNameValuePair("proname", String.valueOf(proname));
		params[6] = new BasicNameValuePair("isgo", String.valueOf(isgo));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseInsertDreamPlaceNewResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseInsertDreamPlaceResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 添加梦想之地
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestAdddreamPlace(long memberID, long cityid, String cityname, int count,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// cityname travels under the key dreamplace and cityid under did. count is sent as a plain
		// integer string.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "AdddreamPlace", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(memberID));
		params[1] = new BasicNameValuePair("dreamplace", String.valueOf(cityname));
		params[2] = new BasicNameValuePair("did", String.valueOf(cityid));
		params[3] = new BasicNameValuePair("count", String.valueOf(count));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseAdddreamPlaceResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 更新梦想之地的 isgo 状态
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestUpdateIsgo(long did, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Only the place id is sent, as did. Whatever the service answers is handed on unchanged
		// by parseUpdateIsgoResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "UpdateIsgo", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("did", String.valueOf(did));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateIsgoResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * Files a report through ReportApi with three numeric fields sent as decimal strings. The
	 * reply is passed through unchanged.
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestInsertReport(long userid, int type, long checkid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ReportApi.asmx", "InsertReport", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("userid", String.valueOf(userid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		params[2] = new BasicNameValuePair("checkid", String.valueOf(checkid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseInsertReportResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * Pages the comments for a place. The wire order is pid, pagesize, pageindex, which is the
	 * reverse of the parameter list. The reply becomes a list of MUser through
	 * parseGetPioComentLsitResult.
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetPioComentLsit(long pid, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetPioComentLsit", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("pid", String.valueOf(pid));
		params[1] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		task.execute(params);
		return task;
	}

	/**
	 * Same paging arguments sent to a different endpoint path and to operation GetQYComentLsit.
	 * Its parser delegates to parseGetPioComentLsitResult, so both replies must share one JSON
	 * shape.
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetPioComentLsituser(long pid, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "userapi.asmx", "GetQYComentLsit", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("pid", String.valueOf(pid));
		params[1] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetPioComentLsitResult(String jsonResult) {
		// Comment rows reuse MUser fields: content goes in dreams, consumption in vMoney, star in
		// blue and createtime, as text, in description. Code that reads these lists must use those
		// getters.
		ArrayList<MUser> commentList = null;
		try {
			commentList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser comment = new MUser();
				comment.setId(jsonObj.getLong("id"));
				comment.setNickName(jsonObj.getString("nikename"));
				// Avatar paths are relative here, so PORTRAIT_PREFIX is prepended. A userpic of
				// "/u/1.jpg" becomes PORTRAIT_PREFIX followed by "/u/1.jpg".
				comment.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userpic"));
				comment.setDreams(jsonObj.getString("content"));
				comment.setVMoney(jsonObj.getString("consumption"));

				comment.setBlue(jsonObj.getInt("star"));
				comment.setDescription(jsonObj.getString("createtime"));
				commentList.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return commentList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetQYComentLsitResult(String jsonResult) {
		// Shares the mapping above, so a change to the comment JSON for either operation has to
		// keep both shapes compatible.
		return parseGetPioComentLsitResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	public static Object requestInsertPioComment(long uid, long pid, int score, String tags, String sf, String content,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// score goes out as an integer string. tags, sf and content are passed as given, so nulls
		// stay null values. The user variant below differs only in endpoint path and operation
		// name.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "InsertPioComment", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pid", String.valueOf(pid));
		params[2] = new BasicNameValuePair("score", String.valueOf(score));
		params[3] = new BasicNameValuePair("tags", tags);
		params[4] = new BasicNameValuePair("sf", sf);
		params[5] = new BasicNameValuePair("content", content);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestInsertPioCommentuser(long uid, long pid, int score, String tags, String sf,
	        String content, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Posts to operation InsertQYComment, whose reply is returned unchanged by
		// parseInsertQYCommentResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "userapi.asmx", "InsertQYComment", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pid", String.valueOf(pid));
		params[2] = new BasicNameValuePair("score", String.valueOf(score));
		params[3] = new BasicNameValuePair("tags", tags);
		params[4] = new BasicNameValuePair("sf", sf);
		params[5] = new BasicNameValuePair("content", content);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseInsertQYCommentResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseInsertPioCommentResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetTravleListFoeKey(String keywrod, int pageindex, int pagesize,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The keyword goes under the key keywords. The reply is parsed as activity shows by
		// parseGetRecommendListResult, the same parser the v38 variant below uses.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetTravleListFoeKey", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("keywords", keywrod);
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetTravleListFoeKeynew(String keywrod, int pageindex, int pagesize, long palceId,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Adds placeid between pageindex and pagesize. The operation name carries the v38 suffix,
		// which is also part of its parser's name.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetTravleListFoeKeyv38",
		        listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("keywords", keywrod);
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("placeid", String.valueOf(palceId));
		params[3] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetTravleListFoeKeyResult(String jsonResult) {
		return parseGetRecommendListResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetTravleListFoeKeyv38Result(String jsonResult) {
		return parseGetRecommendListResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetYueYooList(String keyword, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The reply is parsed into MTravelDate rows by parseGetYueYooListResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetYueYooList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("keywords", keyword);
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetYueYooListnew(String keyword, int pageindex, int pagesize, Long placeId,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// placeId is a boxed Long, so a null is sent as the text "null". The v38 reply is handed
		// to parseGetYueYooListResult through parseGetYueYooListv38Result.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetYueYooListv38", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("keywords", keyword);
		params[1] = new BasicNameValuePair("placeID", String.valueOf(placeId));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[3] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetDreamPlaceLsitV45(long uid, int type, int pagesize, int pageindex,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Unlike the plain variant below, this one pages with pagesize, then pageindex. Both
		// replies go through parseGetDreamPlaceLsitResult and yield MPlace lists.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetDreamPlaceLsitV45",
		        listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[3] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetDreamPlaceLsit(long uid, int type, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetDreamPlaceLsit", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetGwPlaceLsit(int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The reply becomes MPlace rows through parseGetGwPlaceLsitResult, which reads the same
		// keys as the dream-place parser except isgo.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetGwPlaceLsit", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[1] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetPlaceLsit(String keyword, int pagesize, int pageindex, int order,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// keyword is wrapped in String.valueOf, so null becomes "null". order is sent as a number.
		// Rows come back as MUser objects built by parseGetPlaceLsitResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetPlaceLsit", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("keyword", String.valueOf(keyword));
		params[1] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[3] = new BasicNameValuePair("order", String.valueOf(order));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetYueYooMxList(long uid, int type, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Each row of the reply becomes an MUser holding endPlace, count and status, built by
		// parseGetYueYooMxListResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "DreamPlaceApi.asmx", "GetYueYooMxList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetPicDetail(long pid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The photo id goes under picid. The reply is a single JSON object turned into one MPhoto
		// by parsePhoto.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetPicDetail", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("picid", String.valueOf(pid));
		task.execute(params);
		return task;
	}

	/**
	 * 获取用户蓝钻数
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetBlueDiamondAmountUserID(long uid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The key here is userID, with a capital D. The amount comes back as text from the
		// pass-through parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetBlueDiamondAmountUserID", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetBlueDiamondAmountUserIDResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 获取系统消息
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetSystemMessage(long id, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Its parser is declared to return MPhoto. It stores the message ID in photoUrl and the
		// text in summary.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetSystemMessage", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("id", String.valueOf(id));
		task.execute(params);
		return task;
	}

	/**
	 * 获取用户积分
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetCreditsByUserID(long uid, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// parseGetCreditsByUserIDResult fills each row's user id from MApplication.getUser_2(),
		// not from the uid sent here.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetCreditsByUserID", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	/**
	 * 激活优惠券
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestActivateCoupon(String sn, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ActivateCoupon", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("sn", sn);
		task.execute(params);
		return task;
	}

	/**
	 * 发表评论(新)
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestCreate_New(long userID, int typeID, long pID, String content, long tomemberid,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Differs from requestComment by also sending tomemberid. typeID and pID travel as refType
		// and refID.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "CommentApi.asmx", "Create_New", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(userID));
		params[1] = new BasicNameValuePair("refType", String.valueOf(typeID));
		params[2] = new BasicNameValuePair("refID", String.valueOf(pID));
		params[3] = new BasicNameValuePair("content", content);
		params[4] = new BasicNameValuePair("tomemberid", String.valueOf(tomemberid));
		task.execute(params);
		return task;
	}

	/**
	 * 获取优惠券详情
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetCouponDetail(String sn, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The coupon serial goes under sn. The reply becomes MGift rows describing the gifts tied
		// to it.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetCouponDetail", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("sn", sn);
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	/**
	 * 获取优惠券列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetCouponList(long uid, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Rows become MCoupon objects with dates parsed by DateUtils.stringToDate and money
		// amounts as doubles.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetCouponList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	/**
	 * 获取收藏列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetCollect(long uid, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Fetches the collected items through GetAttentionYueYooList. Its parser keeps only the
		// id, title, summary, way and user fields of each MTravelDate.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "GetAttentionYueYooList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	/**
	 * 收藏邀约
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestCollect(long uid, long yueyooid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Uses operation AttentionYueYoo. The reply is returned unchanged.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "AttentionYueYoo", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("yueyooid", String.valueOf(yueyooid));
		task.execute(params);
		return task;
	}

	private static Object parseAttentionYueYooResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 获取消息通知
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestNotice(long uid, int type, String time, int pageindex, int pagesize,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// time is sent under startDate through String.valueOf, so a null time becomes "null". The
		// paging keys here are capitalised, pageIndex and pageSize, unlike most other operations.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "MessageApi.asmx", "FindAll", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("refType", String.valueOf(type));
		params[2] = new BasicNameValuePair("startDate", String.valueOf(time));
		params[3] = new BasicNameValuePair("pageIndex", String.valueOf(pageindex));
		params[4] = new BasicNameValuePair("pageSize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	/**
	 * 获取充值记录
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestChargeHistory(long uid, int pageindex, int year, int month, int lastid,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ChargeHistory", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("year", String.valueOf(year));
		params[3] = new BasicNameValuePair("month", String.valueOf(month));
		params[4] = new BasicNameValuePair("lastid", String.valueOf(lastid));
		// The page size is fixed at ten. Callers move through results with pageindex together with
		// year, month and lastid.
		params[5] = new BasicNameValuePair("pagesize", "10");
		task.execute(params);
		return task;
	}

	/**
	 * 获取我的蓝钻记录
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetBlueDiamondListByUserID(long uid, int pageindex, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetBlueDiamondListByUserID",
		        listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		// Page size fixed at ten. Rows come back as MCoupon objects whose fields hold the diamond
		// record.
		params[2] = new BasicNameValuePair("pagesize", "10");
		task.execute(params);
		return task;
	}

	/**
	 * 申请提现
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestSQTX(long uid, int amount, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// amount is an int, so only whole units can be requested. The reply is passed through.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "SQTX", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("amount", String.valueOf(amount));
		task.execute(params);
		return task;
	}

	/**
	 * 蓝钻兑换红钻
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestBlueToRed(long uid, int count, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// count is sent under the key amount. The reply text is handed on unchanged.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "BlueToRed", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("amount", String.valueOf(count));
		task.execute(params);
		return task;
	}

	/**
	 * 获取礼物赠送列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestSendGiftList(long uid, int pageindex, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Page size fixed at ten. Rows become MGift objects, with gift type 11 mapped differently
		// by the parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "SendGiftList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", "10");
		task.execute(params);
		return task;
	}

	/**
	 * 关注用户
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestFollow(long uid, long followId, String msg, int isDelete, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "Follow", listener);
		// isDelete is sent as its integer text and msg through String.valueOf, so null becomes
		// "null". The target user goes under friendmemberID.
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("friendmemberID", String.valueOf(followId));
		params[2] = new BasicNameValuePair("msg", String.valueOf(msg));
		params[3] = new BasicNameValuePair("isDelete", String.valueOf(isDelete));
		task.execute(params);
		return task;
	}

	/**
	 * 获取我的评论列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestGetMyCommentList(long uid, int pageindex, int pagesize, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// The reply becomes MComment rows that, unlike the plain comment list, also carry refID
		// and refType.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "CommentApi.asmx", "GetMyCommentList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		task.execute(params);
		return task;
	}

	/**
	 * 获取用户关注列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requsetGetUserListByUserID(long uid, int type, int index, int pagesize, long lastuid,
	        String keyword, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserListByUserIDv31", listener);
		// lastuid goes under id and keyword under key, the latter through String.valueOf. The
		// operation carries the v31 suffix, which matches its parser's name.
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("typeID", String.valueOf(type));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(index));
		params[3] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[4] = new BasicNameValuePair("id", String.valueOf(lastuid));
		params[5] = new BasicNameValuePair("key", String.valueOf(keyword));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requsetGetUserFlowerdetailList(long uid, int pageindex, int giftid, int id,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Page size fixed at ten. giftid and id narrow the results, and the parser adds createTime
		// to each MGift.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserFlowerdetailList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[2] = new BasicNameValuePair("pagesize", "10");
		params[3] = new BasicNameValuePair("giftid", String.valueOf(giftid));
		params[4] = new BasicNameValuePair("id", String.valueOf(id));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requsetDeleteGiftDetail(long id, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "DeleteGiftDetail", listener);
		// Only the record id is sent. The reply text is passed through unchanged.
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("id", String.valueOf(id));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requsetCharge(long uid, BigDecimal money, String swiftNo, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "Charge", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		// String.valueOf on a BigDecimal uses its toString, which keeps the scale: 12.50 is sent
		// as "12.50". A value with a positive exponent, such as new BigDecimal("1E+3"), is sent as
		// "1E+3".
		params[1] = new BasicNameValuePair("money", String.valueOf(money));
		params[2] = new BasicNameValuePair("swiftNo", String.valueOf(swiftNo));
		task.execute(params);
		return task;
	}

	/**
	 * 版本检测
	 */
	@SuppressWarnings("rawtypes")
	public static Object requsetVersionCheck(String num, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// num goes under the key number. parseVersionCheckNewResult turns the reply into text or
		// null.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "CheckVersion.asmx", "VersionCheckNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("number", num);
		task.execute(params);
		return task;
	}

	// tag 为 0 时返回空字符串，否则返回更新内容
	private static Object parseVersionCheckNewResult(String jsonResult) {
		// A reply without tag, or with a non-zero tag but no content, ends in the catch and yields
		// null. The listener can therefore tell three outcomes apart: null, an empty string and
		// update text.
		String content = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			int tag = jsonObj.getInt("tag");
			content = tag == 0 ? "" : jsonObj.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}

	/**
	 * 更新用户位置
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestUpdateLocation(long uid, double latitude, double longtitude,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// x carries longitude and y latitude, the reverse of the parameter order. The same x/y
		// convention is used by requestAddShowPic.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "UpdateMemberXY", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("x", String.valueOf(longtitude));
		params[2] = new BasicNameValuePair("y", String.valueOf(latitude));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestChat(long fromId, long toId, String content, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Message text goes under messages. fromId and toId are sent as decimal strings.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ChatApi.asmx", "Chat", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("fromid", String.valueOf(fromId));
		params[1] = new BasicNameValuePair("toid", String.valueOf(toId));
		params[2] = new BasicNameValuePair("messages", content);
		task.execute(params);
		return task;
	}

	/**
	 * 获取用户关注数量
	 */
	@SuppressWarnings("rawtypes")
	public static Object requsetGetUserListCount(long uid, int type, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// typeID selects which count is returned. The reply is passed through as text.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserListCount", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[1] = new BasicNameValuePair("typeID", String.valueOf(type));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requsetSendGift(long uid, long toid, int gifttype, int giftcount, int giftSource, int refID,
	        OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// gifttype and giftcount travel as giftType and giftCount. The New and v31 variants below
		// add tid and then reftype, each with its own operation and pass-through parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "SendGift", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("toid", String.valueOf(toid));
		params[2] = new BasicNameValuePair("giftType", String.valueOf(gifttype));
		params[3] = new BasicNameValuePair("giftCount", String.valueOf(giftcount));
		params[4] = new BasicNameValuePair("giftSource", String.valueOf(giftSource));
		params[5] = new BasicNameValuePair("refID", String.valueOf(refID));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requsetSendGiftNew(long uid, long toid, int gifttype, int giftcount, int giftSource, int refID,
	        long tid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Seven properties, the last being tid. The reply goes through parseSendGiftNewResult
		// unchanged.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "SendGiftNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("toid", String.valueOf(toid));
		params[2] = new BasicNameValuePair("giftType", String.valueOf(gifttype));
		params[3] = new BasicNameValuePair("giftCount", String.valueOf(giftcount));
		params[4] = new BasicNameValuePair("giftSource", String.valueOf(giftSource));
		params[5] = new BasicNameValuePair("refID", String.valueOf(refID));
		params[6] = new BasicNameValuePair("tid", String.valueOf(tid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requsetSendGiftNewv31(long uid, long toid, int gifttype, int giftcount, int giftSource,
	        int refID, long tid, int reftype, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Eight properties ending with reftype. The v31 suffix is part of both the operation and
		// its parser name.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "SendGiftNewv31", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[8];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("toid", String.valueOf(toid));
		params[2] = new BasicNameValuePair("giftType", String.valueOf(gifttype));
		params[3] = new BasicNameValuePair("giftCount", String.valueOf(giftcount));
		params[4] = new BasicNameValuePair("giftSource", String.valueOf(giftSource));
		params[5] = new BasicNameValuePair("refID", String.valueOf(refID));
		params[6] = new BasicNameValuePair("tid", String.valueOf(tid));
		params[7] = new BasicNameValuePair("reftype", String.valueOf(reftype));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestEditInfo(long uid, String userImg, String nickName, String birthday, String sex,
	        String dreamPlace, String description, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// userImg is sent as text under imagesbytes. The wire order puts sex before birthDay. The
		// parser returns an MUser when the JSON matches and the reply string otherwise.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "EditInfoNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("imagesbytes", userImg);
		params[2] = new BasicNameValuePair("nickName", nickName);
		params[3] = new BasicNameValuePair("sex", sex);
		params[4] = new BasicNameValuePair("birthDay", birthday);
		params[5] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[6] = new BasicNameValuePair("description", description);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestEditInfov29(long uid, String userImg, String nickName, String birthday, String sex,
	        String dreamPlace, String description, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Same seven properties sent to EditInfov29, whose parser is a copy of
		// parseEditInfoNewResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "EditInfov29", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("imagesbytes", userImg);
		params[2] = new BasicNameValuePair("nickName", nickName);
		params[3] = new BasicNameValuePair("sex", sex);
		params[4] = new BasicNameValuePair("birthDay", birthday);
		params[5] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[6] = new BasicNameValuePair("description", description);
		task.execute(params);
		return task;
	}

	/**
	 * 提交反馈
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestFeedBack(long uid, String content, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// uid and content are the only properties. The reply text is passed through.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserAPI.asmx", "FeedBack", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("content", content);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestUpdateJionCount(long yid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// Only yid is sent. The reply goes through parseUpdateJoinCountResult unchanged.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "UpdateJoinCount", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("yid", String.valueOf(yid));
		task.execute(params);
		return task;
	}

	/**
	 * 加入邀约
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestJionYueYoo(long userId, long yid, OnResponseListener listener) {
		if (!NetHelper.isNetworkAvailable()) {
			return null;
		}
		// yid is placed before uid in the request, the reverse of the argument order.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "JoinYueYoo", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("yid", String.valueOf(yid));
		params[1] = new BasicNameValuePair("uid", String.valueOf(userId));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseJoinYueYooResult(String jsonResult) {
		return jsonResult;
	}

	private static Object parseGetPicDetailResult(String jsonResult) {
		// parsePhoto catches its own JSON errors and returns null, so a missing field also yields
		// null here. Only text that is not a JSON object reaches this catch.
		MPhoto show = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			show = parsePhoto(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return show;
	}

	/**
	 * 获取活动推荐列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestRecommendShowList(long uid, int pageIndex, long tid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetRecommendList", listener);
		// A page size of 10 and order 1 are fixed, so only uid, page and tid vary. The New variant
		// sends the same fields to GetRecommendListNew, which has a twin parser.
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[2] = new BasicNameValuePair("pagesize", "10");
		params[3] = new BasicNameValuePair("order", "1");
		params[4] = new BasicNameValuePair("tid", String.valueOf(tid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestRecommendShowListNew(long uid, int pageIndex, long tid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetRecommendListNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[2] = new BasicNameValuePair("pagesize", "10");
		params[3] = new BasicNameValuePair("order", "1");
		params[4] = new BasicNameValuePair("tid", String.valueOf(tid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestRecommendEmotionList(long uid, int pageIndex, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		// Page size fixed at ten. Rows become MDynamic objects built by parseGetEmotionListResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "Emotion.asmx", "GetEmotionList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[3];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[2] = new BasicNameValuePair("pagesize", "10");
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestRecommendGiftList(long uid, int type, int pageIndex, long id, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		// Uses operation GetUserFlowerList, whose parser yields MGift rows. Page size is fixed at
		// ten and id is sent last.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserFlowerList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		params[2] = new BasicNameValuePair("pagesize", "10");
		params[3] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[4] = new BasicNameValuePair("id", String.valueOf(id));
		task.execute(params);
		return task;
	}

	/**
	 * 获取最新活动列表
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestLatestShowList(long uid, int pageIndex, long tid, String keywords,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetSearchList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		// A non-zero uid asks for up to 1000 rows in one page, while uid 0 keeps the page at 10.
		// order is fixed at 2.
		if (uid != 0) {
			params[2] = new BasicNameValuePair("pagesize", "1000");
		} else {
			params[2] = new BasicNameValuePair("pagesize", "10");
		}

		params[3] = new BasicNameValuePair("order", "2");
		params[4] = new BasicNameValuePair("tid", String.valueOf(tid));
		params[5] = new BasicNameValuePair("keywords", keywords);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestLatestShowListNew(long uid, int pageIndex, long tid, String keywords,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetSearchListNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		// Same page-size rule as requestLatestShowList: 1000 rows for a non-zero uid, 10
		// otherwise.
		if (uid != 0) {
			params[2] = new BasicNameValuePair("pagesize", "1000");
		} else {
			params[2] = new BasicNameValuePair("pagesize", "10");
		}

		params[3] = new BasicNameValuePair("order", "2");
		params[4] = new BasicNameValuePair("tid", String.valueOf(tid));
		params[5] = new BasicNameValuePair("keywords", keywords);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestGetSearchListXj(long uid, String cityname, int pageIndex, long tid, String keywords,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetSearchListXj", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		// Slots are filled out of statement order but sent by index, so the wire order is uid,
		// cityname, pageindex, pagesize, order, tid, keywords. A slot left unassigned would stay
		// null and make doInBackground fail when it reads the name.
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[3] = new BasicNameValuePair("pagesize", "10");
		params[4] = new BasicNameValuePair("order", "2");
		params[5] = new BasicNameValuePair("tid", String.valueOf(tid));
		params[6] = new BasicNameValuePair("keywords", keywords);
		params[1] = new BasicNameValuePair("cityname", cityname);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestShowDetail(long showId, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}

		// The show id goes under id. parseGetDetailResult builds an MShow that includes its photo
		// list.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "GetDetail", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("id", String.valueOf(showId));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestUpdateShow(MShow show, int aid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "UpdateActivity", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[13];
		// areaID and placeID are always sent as 0. Start and end times go through
		// DateUtils.dateToString, and the coordinates go out as Longitude and Latitude with
		// capital letters.
		params[0] = new BasicNameValuePair("uid", String.valueOf(show.getUserID()));
		params[1] = new BasicNameValuePair("aid", String.valueOf(aid));
		params[2] = new BasicNameValuePair("title", show.getTitle());
		params[3] = new BasicNameValuePair("description", show.getSummary());
		params[4] = new BasicNameValuePair("areaID", String.valueOf(0));
		params[5] = new BasicNameValuePair("placeID", String.valueOf(0));
		params[6] = new BasicNameValuePair("address", show.getAddress());
		params[7] = new BasicNameValuePair("startTime", DateUtils.dateToString(show.getStartTime()));
		params[8] = new BasicNameValuePair("endTime", DateUtils.dateToString(show.getEndTime()));
		params[9] = new BasicNameValuePair("way", show.getWay());
		params[10] = new BasicNameValuePair("status", String.valueOf(show.getStatus()));
		params[11] = new BasicNameValuePair("Longitude", String.valueOf(show.getLongtitude()));
		params[12] = new BasicNameValuePair("Latitude", String.valueOf(show.getLatitude()));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateActivityResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestAddShowPic(MPhoto photo, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "InsertPic", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		// Coordinates go out as x for longitude and y for latitude, matching
		// requestUpdateLocation.
		params[0] = new BasicNameValuePair("UID", String.valueOf(photo.getUserID()));
		params[1] = new BasicNameValuePair("actID", String.valueOf(photo.getShowID()));
		params[2] = new BasicNameValuePair("picURL", photo.getPhotoUrl());
		params[3] = new BasicNameValuePair("content", photo.getSummary());
		params[4] = new BasicNameValuePair("x", String.valueOf(photo.getLongtitude()));
		params[5] = new BasicNameValuePair("y", String.valueOf(photo.getLatitude()));
		params[6] = new BasicNameValuePair("placeName", photo.getPlace());
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseInsertPicResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestUpdatePic(long id, String text, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "UpdateImageDetail", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		// The photo id goes under the key aid. The new text goes under content.
		params[0] = new BasicNameValuePair("aid", String.valueOf(id));
		params[1] = new BasicNameValuePair("content", text);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateImageDetailResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 确认状态
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestCheckYueYoo(int id, long yid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Calls UpdateJoinStatus with the join-row id and the yid. The reply is returned unchanged
		// by parseUpdateJoinStatusResult.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "UpdateJoinStatus", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("id", String.valueOf(id));
		params[1] = new BasicNameValuePair("yid", String.valueOf(yid));
		task.execute(params);
		return task;
	}

	/**
	 * 修改活动封面
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestUpdateCover(long aid, String url, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The cover URL goes under pic. The reply text is passed through.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "UpdateCover", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("aid", String.valueOf(aid));
		params[1] = new BasicNameValuePair("pic", url);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateCoverResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestDeletePic(int pid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "DeletePic", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("pid", String.valueOf(pid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestDeletePicv29(int pid, int memberid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Adds memberid to the plain DeletePic request. The two replies have separate pass-through
		// parsers because the lookup is by operation name.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "ActivityApi.asmx", "DeletePicv29", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("pid", String.valueOf(pid));
		params[1] = new BasicNameValuePair("memberid", String.valueOf(memberid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseDeletePicResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseDeletePicv29Result(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestCommentList(int typeID, long pID, int pageIndex, int pagesize, Date date, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "CommentApi.asmx", "GetComMentList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[5];
		params[0] = new BasicNameValuePair("refType", String.valueOf(typeID));
		params[1] = new BasicNameValuePair("refID", String.valueOf(pID));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[3] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		// Without a date, createTime is sent as an empty string rather than left out, so the
		// request always carries five properties.
		if (date != null) {
			params[4] = new BasicNameValuePair("createTime", DateUtils.dateToString(date));
		} else {
			params[4] = new BasicNameValuePair("createTime", "");
		}
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetComMentListResult(String jsonResult) {
		// userpic is stored as received, without PORTRAIT_PREFIX, unlike the show and travel
		// parsers. A row missing any of the five keys aborts the whole list and gives null.
		ArrayList<MComment> commentList = null;
		try {
			commentList = new ArrayList<MComment>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MComment comment = new MComment();
				comment.setUserID(jsonObj.getLong("uid"));
				comment.setNickName(jsonObj.getString("nickname"));
				comment.setUserPic(jsonObj.getString("userpic"));
				comment.setContent(jsonObj.getString("content"));
				comment.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				commentList.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return commentList;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestComment(long userID, int typeID, long pID, String content, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Four properties. Unlike Create_New, no tomemberid is sent.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "CommentApi.asmx", "Create", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("memberID", String.valueOf(userID));
		params[1] = new BasicNameValuePair("refType", String.valueOf(typeID));
		params[2] = new BasicNameValuePair("refID", String.valueOf(pID));
		params[3] = new BasicNameValuePair("content", content);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object updateYueYoo(MTravelDate travel, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "UpdateYueYoo", listener);
		// A new SimpleDateFormat is made on each call, so no instance is shared; the class is not
		// thread-safe. The "yyyy-MM-dd HH:mm:ss" pattern with Locale.CHINA gives Western digits in
		// 24-hour form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		BasicNameValuePair[] params = new BasicNameValuePair[14];
		params[0] = new BasicNameValuePair("uid", String.valueOf(travel.getUserID()));
		// yid is fixed at "0", endtime is sent as a null value, plandescripte as a single space,
		// and days is turned into text by string concatenation.
		params[1] = new BasicNameValuePair("yid", "0");
		params[2] = new BasicNameValuePair("title", travel.getTitle());
		params[3] = new BasicNameValuePair("type", travel.getType());
		params[4] = new BasicNameValuePair("content", travel.getContent());
		params[5] = new BasicNameValuePair("startTime", sdf.format(travel.getStartTime()));
		params[6] = new BasicNameValuePair("endtime", null);
		params[7] = new BasicNameValuePair("days", "" + travel.getDays());
		params[8] = new BasicNameValuePair("endway", travel.getArriveWay());
		params[9] = new BasicNameValuePair("payway", travel.getPayWay());
		params[10] = new BasicNameValuePair("startplace", travel.getStartPlace());
		params[11] = new BasicNameValuePair("endplace", travel.getEndPlace());
		params[12] = new BasicNameValuePair("plandescripte", " ");
		params[13] = new BasicNameValuePair("more", travel.getMore());
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object updateUpdateYueYooV33(MTravelDate travel, String money, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Same fourteen properties as updateYueYoo, plus the caller's money string, unchanged, as
		// price in the fifteenth slot.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "UpdateYueYooV33", listener);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		BasicNameValuePair[] params = new BasicNameValuePair[15];
		params[0] = new BasicNameValuePair("uid", String.valueOf(travel.getUserID()));
		params[1] = new BasicNameValuePair("yid", "0");
		params[2] = new BasicNameValuePair("title", travel.getTitle());
		params[3] = new BasicNameValuePair("type", travel.getType());
		params[4] = new BasicNameValuePair("content", travel.getContent());
		params[5] = new BasicNameValuePair("startTime", sdf.format(travel.getStartTime()));
		params[6] = new BasicNameValuePair("endtime", null);
		params[7] = new BasicNameValuePair("days", "" + travel.getDays());
		params[8] = new BasicNameValuePair("endway", travel.getArriveWay());
		params[9] = new BasicNameValuePair("payway", travel.getPayWay());
		params[10] = new BasicNameValuePair("startplace", travel.getStartPlace());
		params[11] = new BasicNameValuePair("endplace", travel.getEndPlace());
		params[12] = new BasicNameValuePair("plandescripte", " ");
		params[13] = new BasicNameValuePair("more", travel.getMore());
		params[14] = new BasicNameValuePair("price", money);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestNearBy(int pageindex, int uid, Double x, Double y, long lastid, String keyword,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// x and y are boxed Doubles, so a null is sent as the text "null", and keyword also goes
		// through String.valueOf. Page size is fixed at ten.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetNearbyListNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("pageindex", String.valueOf(pageindex));
		params[1] = new BasicNameValuePair("pagesize", "10");
		params[2] = new BasicNameValuePair("userID", String.valueOf(uid));
		params[3] = new BasicNameValuePair("x", String.valueOf(x));
		params[4] = new BasicNameValuePair("y", String.valueOf(y));
		params[5] = new BasicNameValuePair("lastid", String.valueOf(lastid));
		params[6] = new BasicNameValuePair("keyword", String.valueOf(keyword));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestYueYouList(long uid, int type, int pageIndex, long yid, String keywords,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// A page size of 18 and order 2 are fixed. The New variant differs only in operation name,
		// and both are parsed into MTravelDate lists by the same search parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "GetYueYooSearchList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[3] = new BasicNameValuePair("pagesize", "18");
		params[4] = new BasicNameValuePair("order", "2");
		params[5] = new BasicNameValuePair("yid", String.valueOf(yid));
		params[6] = new BasicNameValuePair("keywords", keywords);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestYueYouListNew(long uid, int type, int pageIndex, long yid, String keywords,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "GetYueYooSearchListNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[3] = new BasicNameValuePair("pagesize", "18");
		params[4] = new BasicNameValuePair("order", "2");
		params[5] = new BasicNameValuePair("yid", String.valueOf(yid));
		params[6] = new BasicNameValuePair("keywords", keywords);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestYueYouListXiangjin(long uid, int pageIndex, long yid, String keywords, String cityName,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "GetYueYooSearchListXj", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		// Slots 2 and 3 are assigned out of statement order, but the index decides the wire order:
		// pageindex, pagesize, yid, cityname, keywords, uid. No type or order is sent.
		params[0] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[1] = new BasicNameValuePair("pagesize", "18");
		params[3] = new BasicNameValuePair("cityname", cityName);
		params[2] = new BasicNameValuePair("yid", String.valueOf(yid));
		params[4] = new BasicNameValuePair("keywords", keywords);
		params[5] = new BasicNameValuePair("uid", String.valueOf(uid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestMYYueYouListNew(long uid, int type, int pageIndex, long yid, int pagesize,
	        String keywords, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Same operation as requestYueYouListNew, but the caller chooses the page size instead of
		// the fixed 18.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "GetYueYooSearchListNew", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		params[1] = new BasicNameValuePair("type", String.valueOf(type));
		params[2] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[3] = new BasicNameValuePair("pagesize", String.valueOf(pagesize));
		params[4] = new BasicNameValuePair("order", "2");
		params[5] = new BasicNameValuePair("yid", String.valueOf(yid));
		params[6] = new BasicNameValuePair("keywords", keywords);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestYueYooDetail(long yid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// parseGetYueYooDetailResult does not read an id, so the returned MTravelDate carries none
		// from the reply.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "GetYueYooDetail", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("yid", String.valueOf(yid));
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestJoinYueYooList(long yid, int pageIndex, long tid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The page size is the number 10 converted with String.valueOf. tid goes under id.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "YueYooApi.asmx", "JoinYueYooList", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("yid", String.valueOf(yid));
		params[1] = new BasicNameValuePair("pageindex", String.valueOf(pageIndex));
		params[2] = new BasicNameValuePair("pagesize", String.valueOf(10));
		params[3] = new BasicNameValuePair("id", String.valueOf(tid));
		task.execute(params);
		return task;
	}

	/**
	 * 申请用户信息详情
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestUserDetail(long uid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Handled by parseGetUserDetailv38Result, the parser that login and third-party login also
		// use.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserDetailv38", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[1];
		params[0] = new BasicNameValuePair("uid", String.valueOf(uid));
		task.execute(params);
		return task;
	}

	/**
	 * 注册
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestRegister(String email, String nickName, String pwd, String dreamPlace,
	        OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// pwd is added to the SOAP body like any other property, so it travels over whatever
		// scheme the configured host uses.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "Register", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[4];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("pwd", pwd);
		params[3] = new BasicNameValuePair("dreamPlace", dreamPlace);
		task.execute(params);
		return task;
	}

	/**
	 * 登录
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestLogin(String name, String pwd, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The login name is sent under the key uid. The reply goes through the user-detail parser,
		// so any reply that is not a complete user object arrives as null.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "GetUserInfoByAppv38", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("uid", name);
		params[1] = new BasicNameValuePair("pwd", pwd);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestRegisterThird(String email, String nickName, String dreamPlace, String qqid,
	        String tqqid, String sinaid, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Six properties identifying the account by email and up to three third-party ids. The
		// reply text is passed through.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ThirdRegister", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[3] = new BasicNameValuePair("qqid", qqid);
		params[4] = new BasicNameValuePair("tqqid", tqqid);
		params[5] = new BasicNameValuePair("sinaid", sinaid);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestRegisterThirdV38(String email, String nickName, String dreamPlace, String qqid,
	        String tqqid, String sinaid, int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// Adds logintype, from type, as the seventh property.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ThirdRegisterv38", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[7];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[3] = new BasicNameValuePair("qqid", qqid);
		params[4] = new BasicNameValuePair("tqqid", tqqid);
		params[5] = new BasicNameValuePair("sinaid", sinaid);
		params[6] = new BasicNameValuePair("logintype", String.valueOf(type));
		task.execute(params);
		return task;
	}

	/**
	 * 360第三方注册
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestRegisterThirdV38For360(String email, String nickName, String dreamPlace, String qqid,
	        String tqqid, String sinaid, int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// These store-specific registrations send the same six properties as requestRegisterThird
		// to their own operations. Each is answered by its own pass-through parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ThirdRegisterFor360", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[3] = new BasicNameValuePair("qqid", qqid);
		params[4] = new BasicNameValuePair("tqqid", tqqid);
		params[5] = new BasicNameValuePair("sinaid", sinaid);
		task.execute(params);
		return task;
	}

	/**
	 * 91第三方注册
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestRegisterThirdV38For91(String email, String nickName, String dreamPlace, String qqid,
	        String tqqid, String sinaid, int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ThirdRegisterFor91", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[3] = new BasicNameValuePair("qqid", qqid);
		params[4] = new BasicNameValuePair("tqqid", tqqid);
		params[5] = new BasicNameValuePair("sinaid", sinaid);
		task.execute(params);
		return task;
	}

	/**
	 * 安智第三方注册
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestRegisterThirdV38ForAnzhi(String email, String nickName, String dreamPlace,
	        String qqid, String tqqid, String sinaid, int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ThirdRegisterForAz", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[3] = new BasicNameValuePair("qqid", qqid);
		params[4] = new BasicNameValuePair("tqqid", tqqid);
		params[5] = new BasicNameValuePair("sinaid", sinaid);
		task.execute(params);
		return task;
	}

	/**
	 * 小米第三方注册
	 */
	@SuppressWarnings("rawtypes")
	public static Object requestRegisterThirdV38ForXiaoMi(String email, String nickName, String dreamPlace,
	        String qqid, String tqqid, String sinaid, int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "ThirdRegisterForXm", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[6];
		params[0] = new BasicNameValuePair("email", email);
		params[1] = new BasicNameValuePair("nickName", nickName);
		params[2] = new BasicNameValuePair("dreamPlace", dreamPlace);
		params[3] = new BasicNameValuePair("qqid", qqid);
		params[4] = new BasicNameValuePair("tqqid", tqqid);
		params[5] = new BasicNameValuePair("sinaid", sinaid);
		task.execute(params);
		return task;
	}

	@SuppressWarnings("rawtypes")
	public static Object requestLoginByThird(String ukey, int type, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// ukey and typeID identify the account. parseLoginByThirdv38Result maps a bare "0" to an
		// MUser with id 0 and sends anything else through the user-detail parser.
		NetAsyncTask task = new NetAsyncTask(SERVICE_HOST_NAME + "UserApi.asmx", "LoginByThirdv38", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("ukey", ukey);
		params[1] = new BasicNameValuePair("typeID", String.valueOf(type));
		task.execute(params);
		return task;
	}

	/**
	 * 取消异步调用
	 */
	public static void cancel(Object tag) {
		// Accepts null or any object that is not a task, and then does nothing. For a task,
		// cancel(true) makes onPostExecute skip the listener. If doInBackground has not yet
		// reached its isCancelled check, the SOAP call is skipped too.
		if (tag != null && (tag instanceof NetAsyncTask)) {
			((NetAsyncTask) tag).cancel(true);
		}
	}

	@SuppressWarnings("rawtypes")
	private static Object parseRegisterResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserInfoByAppv38Result(String jsonResult) {
		// Delegates to the user-detail parser, so the login reply and the user-detail reply must
		// stay the same JSON shape.
		return parseGetUserDetailv38Result(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateJoinCountResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseLoginByThirdv38Result(String jsonResult) {
		// A reply of exactly "0" short-circuits to a placeholder MUser with id 0, so the listener
		// gets a user object in that case and must test getId() for 0. Any other text must be a
		// complete user JSON or the result is null.
		if (jsonResult.equals("0")) {
			return new MUser(Long.valueOf(0));
		} else {
			return parseGetUserDetailv38Result(jsonResult);
		}
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateMemberXYResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseChatResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseDeleteMyDreamPlaceResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetNearbyListNewResult(String jsonResult) {
		ArrayList<MUser> showList = null;
		if (jsonResult.equals(0)) {
			return 0;
		}
		try {
			showList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				// Each row takes uid, nickname, pic, dreams, sex, range and dreamsPlace. pic is
				// kept without PORTRAIT_PREFIX, and range is stored as text in distance.
				MUser show = new MUser();
				show.setId(jsonObj.getLong("uid"));
				show.setNickName(jsonObj.getString("nickname"));
				show.setUserPic(jsonObj.getString("pic"));
				show.setDreams(jsonObj.getString("dreams"));
				show.setSex(jsonObj.getString("sex"));
				show.setDistance(jsonObj.getString("range"));
				show.setDreamsPlace(jsonObj.getString("dreamsPlace"));
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateYueYooResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateYueYooV33Result(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseCouponCountResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserDetailv38Result(String jsonResult) {
		// Every one of the twenty-eight keys is read with get*, so one absent or mistyped field
		// makes the whole user null. Some keys land in differently named fields: status in
		// authLevel, question in companyUrl, sjb in daliCount, baihe in baiheCount.
		MUser show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new MUser();
			show.setId(jsonObj.getLong("uid"));
			show.setNickName(jsonObj.getString("nickname"));
			show.setUserPic(jsonObj.getString("pic"));
			show.setSex(jsonObj.getString("sex"));
			show.setAge(jsonObj.getString("age"));
			show.setDreams(jsonObj.getString("dreams"));
			show.setDreamsPlace(jsonObj.getString("dreamsPlace"));
			show.setTags(jsonObj.getString("tags"));
			show.setDescription(jsonObj.getString("description"));
			show.setBirthDay(jsonObj.getString("birthDay"));
			show.setEmail(jsonObj.getString("email"));
			show.setRed(jsonObj.getInt("red"));
			show.setBlue(jsonObj.getInt("blue"));
			show.setCactus(jsonObj.getInt("cactus"));
			show.setCard(jsonObj.getInt("card"));
			show.setVMoney(jsonObj.getString("vMoney"));
			show.setCredits(jsonObj.getString("credits"));
			show.setIsDaRen(jsonObj.getBoolean("isDaRen"));
			show.setIsOuXiang(jsonObj.getBoolean("isOuXiang"));
			show.setIsGuiZu(jsonObj.getBoolean("isGuiZu"));
			show.setIsVIP(jsonObj.getBoolean("isVIP"));
			// bluecount is read as a double, unlike the integer counts red, blue, cactus and card
			// above it.
			show.setBlueCount(jsonObj.getDouble("bluecount"));
			show.setGroupId(jsonObj.getInt("groupid"));
			show.setAuthLevel(jsonObj.getInt("status"));
			show.setCompanyUrl(jsonObj.getString("question"));
			show.setBaiheCount(jsonObj.getInt("baihe"));
			show.setDaliCount(jsonObj.getInt("sjb"));
			show.setZuqiuCount(jsonObj.getInt("zuqiu"));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return show;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserListCountResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseSendGiftResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseSendGiftNewResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseSendGiftNewv31Result(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseEditInfoNewResult(String jsonResult) {
		// On a mismatch the reply string is returned instead of null. The listener therefore
		// receives either an MUser built from thirteen keys or the service's own text, and must
		// branch with instanceof.
		MUser show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new MUser();
			show.setId(jsonObj.getLong("uid"));
			show.setNickName(jsonObj.getString("nickname"));
			show.setUserPic(jsonObj.getString("pic"));
			show.setSex(jsonObj.getString("sex"));
			show.setAge(jsonObj.getString("age"));
			show.setDreams(jsonObj.getString("dreams"));
			show.setDreamsPlace(jsonObj.getString("dreamsPlace"));
			show.setTags(jsonObj.getString("tags"));
			show.setDescription(jsonObj.getString("description"));
			show.setBirthDay(jsonObj.getString("birthDay"));
			show.setEmail(jsonObj.getString("email"));
			show.setVMoney(jsonObj.getString("vMoney"));
			show.setCredits(jsonObj.getString("credits"));

		} catch (JSONException e) {
			e.printStackTrace();
			return jsonResult;
		}
		return show;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseEditInfov29Result(String jsonResult) {
		// Same mapping as parseEditInfoNewResult. It exists separately because processResponse
		// needs a method named after each operation.
		MUser show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new MUser();
			show.setId(jsonObj.getLong("uid"));
			show.setNickName(jsonObj.getString("nickname"));
			show.setUserPic(jsonObj.getString("pic"));
			show.setSex(jsonObj.getString("sex"));
			show.setAge(jsonObj.getString("age"));
			show.setDreams(jsonObj.getString("dreams"));
			show.setDreamsPlace(jsonObj.getString("dreamsPlace"));
			show.setTags(jsonObj.getString("tags"));
			show.setDescription(jsonObj.getString("description"));
			show.setBirthDay(jsonObj.getString("birthDay"));
			show.setEmail(jsonObj.getString("email"));
			show.setVMoney(jsonObj.getString("vMoney"));
			show.setCredits(jsonObj.getString("credits"));

		} catch (JSONException e) {
			e.printStackTrace();
			return jsonResult;
		}
		return show;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseChargeHistoryResult(String jsonResult) {
		// Charge rows are stored in MUser fields: inputDate in birthDay, way in lastIP, and money
		// both as text in answer and as a long in id. On a JSON mismatch the reply string is
		// returned, not null.
		ArrayList<MUser> blueList = null;
		try {
			blueList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser mu = new MUser();
				mu.setBirthDay(jsonObj.getString("inputDate"));
				mu.setLastIP(jsonObj.getString("way"));
				mu.setAnswer(jsonObj.getString("money"));
				mu.setId(jsonObj.getLong("money"));
				blueList.add(mu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonResult;
		}
		return blueList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseSendGiftListResult(String jsonResult) {
		// Rows start with content as fromName and count as fromPic, and createTime is kept as text
		// in toName. Both content and count are read before the gift type check, so they must be
		// present even for gift type 11.
		ArrayList<MGift> blueList = null;
		try {
			blueList = new ArrayList<MGift>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MGift mu = new MGift();
				mu.setType(jsonObj.getInt("giftID"));
				mu.setFromName(jsonObj.getString("content"));
				mu.setFromPic(jsonObj.getString("count"));
				// Gift type 11 replaces both fields: {giftID:11, remark:"r", money:"5"} ends with
				// fromName "r" and fromPic "5". Any other giftID keeps content and count.
				if (mu.getType() == 11) {
					mu.setFromName(jsonObj.getString("remark"));
					mu.setFromPic(jsonObj.getString("money"));
				}
				mu.setToName(jsonObj.getString("createTime"));
				blueList.add(mu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonResult;
		}
		return blueList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetBlueDiamondListByUserIDResult(String jsonResult) {
		// summary goes to description, the integer amount to status, and inputdate, as text, to
		// serial. A mismatch returns the reply string rather than null.
		ArrayList<MCoupon> blueList = null;
		try {
			blueList = new ArrayList<MCoupon>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MCoupon mu = new MCoupon();
				mu.setDescription(jsonObj.getString("summary"));
				mu.setStatus(jsonObj.getInt("amount"));
				mu.setSerial(jsonObj.getString("inputdate"));
				blueList.add(mu);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonResult;
		}
		return blueList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetMyCommentListResult(String jsonResult) {
		// Same five keys as parseGetComMentListResult, plus refID and refType, so each comment
		// records what it was made on.
		ArrayList<MComment> commentList = null;
		try {
			commentList = new ArrayList<MComment>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MComment comment = new MComment();
				comment.setUserID(jsonObj.getLong("uid"));
				comment.setNickName(jsonObj.getString("nickname"));
				comment.setUserPic(jsonObj.getString("userpic"));
				comment.setContent(jsonObj.getString("content"));
				comment.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				comment.setRefID(jsonObj.getLong("refID"));
				comment.setType(jsonObj.getInt("refType"));
				commentList.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return commentList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetEmotionListResult(String jsonResult) {
		// The picture key is the capitalised Pic. addTime is parsed by DateUtils.stringToDate. Any
		// missing key nulls the whole list.
		ArrayList<MDynamic> commentList = null;
		try {
			commentList = new ArrayList<MDynamic>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MDynamic comment = new MDynamic();
				comment.setUserID(jsonObj.getLong("userID"));
				comment.setUserName(jsonObj.getString("userName"));
				comment.setUserPic(jsonObj.getString("userPic"));
				comment.setContent(jsonObj.getString("content"));
				comment.setPic(jsonObj.getString("Pic"));

				comment.setRefID(jsonObj.getLong("refID"));
				comment.setType(jsonObj.getInt("type"));
				comment.setAddTime(DateUtils.stringToDate(jsonObj.getString("addTime")));

				commentList.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return commentList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseCreate_NewResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseCreateResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseActivateCouponResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseChargeResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseSQTXResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseBlueToRedResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseFollowResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseFeedBackResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseFindAllResult(String jsonResult) {
		// The sender comes from fID, fName and fPic. type and typeID say what the notice refers
		// to.
		ArrayList<MNotification> messageList = null;
		try {
			messageList = new ArrayList<MNotification>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MNotification message = new MNotification();
				message.setType(jsonObj.getInt("type"));
				message.setTypeID(jsonObj.getLong("typeID"));
				message.setFromID(jsonObj.getLong("fID"));
				message.setFromName(jsonObj.getString("fName"));
				message.setFromPic(jsonObj.getString("fPic"));
				message.setToID(jsonObj.getLong("toID"));
				message.setTitle(jsonObj.getString("title"));
				message.setContent(jsonObj.getString("content"));
				messageList.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return messageList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserFlowerListResult(String jsonResult) {
		// Giver fields come from memberID, nikeName, userpic and sex, receiver fields from
		// toMemberID and toUserName. giftID is stored as type.
		ArrayList<MGift> messageList = null;
		try {
			messageList = new ArrayList<MGift>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MGift message = new MGift();
				message.setId(jsonObj.getLong("id"));
				message.setFromID(jsonObj.getLong("memberID"));
				message.setFromName(jsonObj.getString("nikeName"));
				message.setFromPic(jsonObj.getString("userpic"));
				message.setFromSex(jsonObj.getString("sex"));
				message.setAmount(jsonObj.getInt("Amount"));
				message.setToID(jsonObj.getLong("toMemberID"));
				message.setToName(jsonObj.getString("toUserName"));
				message.setType(jsonObj.getInt("giftID"));
				messageList.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return messageList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserFlowerdetailListResult(String jsonResult) {
		// Same mapping as parseGetUserFlowerListResult plus createTime, which
		// DateUtils.stringToDate turns into a Date.
		ArrayList<MGift> messageList = null;
		try {
			messageList = new ArrayList<MGift>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MGift message = new MGift();
				message.setId(jsonObj.getLong("id"));
				message.setFromID(jsonObj.getLong("memberID"));
				message.setFromName(jsonObj.getString("nikeName"));
				message.setFromPic(jsonObj.getString("userpic"));
				message.setFromSex(jsonObj.getString("sex"));
				message.setAmount(jsonObj.getInt("Amount"));
				message.setToID(jsonObj.getLong("toMemberID"));
				message.setToName(jsonObj.getString("toUserName"));
				message.setType(jsonObj.getInt("giftID"));
				message.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				messageList.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return messageList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseDeleteGiftDetailResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetCouponListResult(String jsonResult) {
		ArrayList<MCoupon> couponList = null;
		try {
			couponList = new ArrayList<MCoupon>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MCoupon coupon = new MCoupon();
				coupon.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				coupon.setEndTime(DateUtils.stringToDate(jsonObj.getString("endTime")));
				coupon.setDescription(jsonObj.getString("description"));
				coupon.setRemain(jsonObj.getDouble("remainMoney"));
				coupon.setSerial(jsonObj.getString("serialNO"));
				coupon.setSource(jsonObj.getString("source"));
				coupon.setStartTime(DateUtils.stringToDate(jsonObj.getString("startTime")));
				coupon.setStatus(jsonObj.getInt("status"));
				coupon.setTotal(jsonObj.getDouble("vMoney"));
				couponList.add(coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return couponList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetCouponDetailResult(String jsonResult) {
		// Gift records tied to a coupon: giftID lands in id, memberID and nikeName describe the
		// giver, and toMemberID and toUserName the receiver.
		ArrayList<MGift> couponList = null;
		try {
			couponList = new ArrayList<MGift>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MGift coupon = new MGift();
				coupon.setAmount(jsonObj.getInt("Amount"));
				coupon.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				coupon.setToID(jsonObj.getLong("toMemberID"));
				coupon.setToName(jsonObj.getString("toUserName"));
				coupon.setFromID(jsonObj.getLong("memberID"));
				coupon.setFromName(jsonObj.getString("nikeName"));
				coupon.setId(jsonObj.getLong("giftID"));
				couponList.add(coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return couponList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetCreditsByUserIDResult(String jsonResult) {
		// Ids are the row positions 0, 1, 2 within this page, so they repeat from page to page.
		// Every row takes its user id from MApplication.getUser_2().
		ArrayList<MCoin> couponList = null;
		try {
			couponList = new ArrayList<MCoin>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MCoin coupon = new MCoin();
				coupon.setId((long) i);
				coupon.setName(jsonObj.getString("name"));
				coupon.setScore(jsonObj.getDouble("score"));
				coupon.setStatus(jsonObj.getInt("status"));
				coupon.setUserId(MApplication.getUser_2().getId());
				coupon.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				couponList.add(coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return couponList;
	}

	/**
	 * This pass-through and the store-specific ones below return the reply text as is. Each exists
	 * only so processResponse finds a method for its operation.
	 */
	@SuppressWarnings("rawtypes")
	private static Object parseThirdRegisterResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseThirdRegisterv38Result(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 360第三方解析
	 */
	@SuppressWarnings("rawtypes")
	private static Object parseThirdRegisterFor360Result(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 91第三方解析
	 */
	@SuppressWarnings("rawtypes")
	private static Object parseThirdRegisterFor91Result(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 安智第三方解析
	 */
	@SuppressWarnings("rawtypes")
	private static Object parseThirdRegisterForAzResult(String jsonResult) {
		return jsonResult;
	}

	/**
	 * 小米第三方解析
	 */
	@SuppressWarnings("rawtypes")
	private static Object parseThirdRegisterForXmResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooListResult(String jsonResult) {
		// status is read twice, into status and autoLevel, and userPic gets PORTRAIT_PREFIX. The
		// v38 reply also passes through this method, so both must carry every key read here.
		ArrayList<MTravelDate> showList = null;
		try {
			showList = new ArrayList<MTravelDate>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MTravelDate show = new MTravelDate();
				show.setId(jsonObj.getLong("id"));
				show.setTitle(jsonObj.getString("title"));
				show.setType(jsonObj.getString("type"));
				show.setContent(jsonObj.getString("content"));
				show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				show.setStartTime(DateUtils.stringToDate(jsonObj.getString("startTime")));
				show.setEndTime(DateUtils.stringToDate(jsonObj.getString("endTime")));
				show.setDays(jsonObj.getInt("days"));
				// endWay is stored as arriveWay and planDescripte as planDescription. The dates go
				// through DateUtils.stringToDate.
				show.setArriveWay(jsonObj.getString("endWay"));
				show.setPayWay(jsonObj.getString("payWay"));
				show.setStartPlace(jsonObj.getString("startPlace"));
				show.setEndPlace(jsonObj.getString("endPlace"));
				show.setPlanDescription(jsonObj.getString("planDescripte"));
				show.setMore(jsonObj.getString("more"));
				show.setUserID(jsonObj.getLong("userID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setUserSex(jsonObj.getString("userSex"));
				show.setJoinCount(jsonObj.getInt("joinCount"));
				show.setStatus(jsonObj.getInt("status"));
				show.setIsDaRen(jsonObj.getBoolean("isDaRen"));
				show.setIsGuiZu(jsonObj.getBoolean("isGuiZu"));
				show.setIsOuXiang(jsonObj.getBoolean("isOuXiang"));
				show.setIsQianYue(jsonObj.getBoolean("isQianYue"));
				show.setIsTiYanShi(jsonObj.getBoolean("isTiYanShi"));
				show.setIsVIP(jsonObj.getBoolean("isVIP"));
				show.setGroupId(jsonObj.getInt("groupID"));
				show.setAutoLevel(jsonObj.getInt("status"));
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooListv38Result(String jsonResult) {
		return parseGetYueYooListResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooDetailResult(String jsonResult) {
		// buyway, endprice, cutprice and numpeople feed the pricing fields. cutprice is read as a
		// double and cast, so 12.9 becomes a perMoney of 12. No badge flags are read.
		MTravelDate show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new MTravelDate();
			show.setTitle(jsonObj.getString("title"));
			show.setType(jsonObj.getString("type"));
			show.setContent(jsonObj.getString("content"));
			show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
			show.setStartTime(DateUtils.stringToDate(jsonObj.getString("startTime")));
			show.setEndTime(DateUtils.stringToDate(jsonObj.getString("endTime")));
			show.setDays(jsonObj.getInt("days"));
			show.setArriveWay(jsonObj.getString("endWay"));
			show.setPayWay(jsonObj.getString("payWay"));
			show.setStartPlace(jsonObj.getString("startPlace"));
			show.setEndPlace(jsonObj.getString("endPlace"));
			show.setPlanDescription(jsonObj.getString("planDescripte"));
			show.setMore(jsonObj.getString("more"));
			show.setUserID(jsonObj.getLong("userID"));
			show.setNickName(jsonObj.getString("userName"));
			show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
			show.setUserSex(jsonObj.getString("userSex"));
			show.setJoinCount(jsonObj.getInt("joinCount"));
			show.setStatus(jsonObj.getInt("status"));
			show.setUpCount(jsonObj.getString("upCount"));
			show.setPrice(jsonObj.getString("price"));
			show.setWjUrl(jsonObj.getString("url"));
			show.setImgUrl(jsonObj.getString("imgurl"));
			show.setBuyWay(jsonObj.getInt("buyway"));
			show.setLowPrice(jsonObj.getDouble("endprice"));
			show.setPerMoney((int) jsonObj.getDouble("cutprice"));
			show.setPerPeople(jsonObj.getInt("numpeople"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return show;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooSearchListResult(String jsonResult) {
		// Same mapping as parseGetYueYooListResult. The plain, New and Xj search operations all
		// end up here.
		ArrayList<MTravelDate> showList = null;
		try {
			showList = new ArrayList<MTravelDate>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MTravelDate show = new MTravelDate();
				show.setId(jsonObj.getLong("id"));
				show.setTitle(jsonObj.getString("title"));
				show.setType(jsonObj.getString("type"));
				show.setContent(jsonObj.getString("content"));
				show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				show.setStartTime(DateUtils.stringToDate(jsonObj.getString("startTime")));
				show.setEndTime(DateUtils.stringToDate(jsonObj.getString("endTime")));
				show.setDays(jsonObj.getInt("days"));
				show.setArriveWay(jsonObj.getString("endWay"));
				show.setPayWay(jsonObj.getString("payWay"));
				show.setStartPlace(jsonObj.getString("startPlace"));
				show.setEndPlace(jsonObj.getString("endPlace"));
				show.setPlanDescription(jsonObj.getString("planDescripte"));
				show.setMore(jsonObj.getString("more"));
				show.setUserID(jsonObj.getLong("userID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setUserSex(jsonObj.getString("userSex"));
				show.setJoinCount(jsonObj.getInt("joinCount"));
				show.setStatus(jsonObj.getInt("status"));
				show.setIsDaRen(jsonObj.getBoolean("isDaRen"));
				show.setIsGuiZu(jsonObj.getBoolean("isGuiZu"));
				show.setIsOuXiang(jsonObj.getBoolean("isOuXiang"));
				show.setIsQianYue(jsonObj.getBoolean("isQianYue"));
				show.setIsTiYanShi(jsonObj.getBoolean("isTiYanShi"));
				show.setIsVIP(jsonObj.getBoolean("isVIP"));
				show.setGroupId(jsonObj.getInt("groupID"));
				show.setAutoLevel(jsonObj.getInt("status"));
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooSearchListNewResult(String jsonResult) {
		return parseGetYueYooSearchListResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooSearchListXjResult(String jsonResult) {
		return parseGetYueYooSearchListResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseJoinYueYooListResult(String jsonResult) {
		// The join row's id is kept in includeCount while userID goes to id. content is stored in
		// dreamsPlace, and the coordinates use the latItude and longItude spelling.
		ArrayList<MUser> showList = null;
		try {
			JSONArray jsonArray = new JSONArray(jsonResult);
			showList = new ArrayList<MUser>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser show = new MUser();
				show.setIncludeCount(jsonObj.getInt("id"));
				show.setId(jsonObj.getLong("userID"));
				show.setPublishID(jsonObj.getLong("publishID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setSex(jsonObj.getString("userSex"));
				show.setStatus(jsonObj.getInt("status"));
				show.setDreamsPlace(jsonObj.getString("content"));
				show.setLongtitude(jsonObj.getDouble("longItude"));
				show.setLatitude(jsonObj.getDouble("latItude"));
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetDreamPlaceLsitV45Result(String jsonResult) {
		return parseGetDreamPlaceLsitResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetDreamPlaceLsitResult(String jsonResult) {
		// Returns MPlace rows. isgo is kept as text, Starts and Price feed startCount and price,
		// and wd and jd are stored as doubles unchanged.
		ArrayList<MPlace> showList = null;
		try {
			showList = new ArrayList<MPlace>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MPlace show = new MPlace();
				show.setId(jsonObj.getLong("id"));
				show.setPlaceName(jsonObj.getString("place"));
				show.setGoCount(jsonObj.getInt("count"));
				String str = jsonObj.getString("ImgUrl");
				// 只有目录前缀、没有文件名时视为无图片
				if (str.equals("http://console.app.example/data/attachment/user/")) {
					show.setPic("");
				} else {
					show.setPic(str);
				}
				show.setStartCount(jsonObj.getInt("Starts"));
				show.setPrice(jsonObj.getDouble("Price"));
				show.setIsGo(jsonObj.getString("isgo"));
				show.setWd(jsonObj.getDouble("wd"));
				show.setJd(jsonObj.getDouble("jd"));
				showList.add(show);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetDreamPlaceLsitResult_old(String jsonResult) {
		ArrayList<MUser> showList = null;
		try {
			showList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser show = new MUser();
				show.setId(jsonObj.getLong("id"));
				show.setNickName(jsonObj.getString("place"));
				show.setIncludeCount(jsonObj.getInt("count"));
				show.setAuthLevel(jsonObj.getInt("istj"));
				show.setBirthCity(jsonObj.getInt("isgo"));
				show.setLatitude(jsonObj.getDouble("wd"));
				show.setLongtitude(jsonObj.getDouble("jd"));
				show.setTags("1");
				showList.add(show);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetPlaceLsitResult(String jsonResult) {
		// Place rows in MUser fields: placename in nickName, activitycount in includeCount,
		// commentcount in authLevel, dreamyycount in birthCity and starcount in blue.
		ArrayList<MUser> showList = null;
		try {
			showList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser show = new MUser();
				show.setId(jsonObj.getLong("id"));
				show.setNickName(jsonObj.getString("placename"));
				show.setIncludeCount(jsonObj.getInt("activitycount"));
				show.setAuthLevel(jsonObj.getInt("commentcount"));
				show.setBirthCity(jsonObj.getInt("dreamyycount"));
				show.setBlue(jsonObj.getInt("starcount"));
				show.setUserPic(jsonObj.getString("pic"));
				show.setLatitude(jsonObj.getDouble("wd"));
				show.setLongtitude(jsonObj.getDouble("jd"));
				showList.add(show);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetGwPlaceLsitResult(String jsonResult) {
		// Same image rule and keys as parseGetDreamPlaceLsitResult, except that isgo is not read.
		ArrayList<MPlace> showList = null;
		try {
			showList = new ArrayList<MPlace>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MPlace show = new MPlace();
				show.setId(jsonObj.getLong("id"));
				show.setPlaceName(jsonObj.getString("place"));
				show.setGoCount(jsonObj.getInt("count"));
				String str = jsonObj.getString("ImgUrl");
				if (str.equals("http://console.app.example/data/attachment/user/")) {
					show.setPic("");
				} else {
					show.setPic(str);
				}
				show.setStartCount(jsonObj.getInt("Starts"));
				show.setPrice(jsonObj.getDouble("Price"));
				show.setWd(jsonObj.getDouble("wd"));
				show.setJd(jsonObj.getDouble("jd"));
				showList.add(show);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetYueYooMxListResult(String jsonResult) {
		// endPlace is stored in nickName, count in includeCount and status in authLevel.
		ArrayList<MUser> showList = null;
		try {
			showList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser show = new MUser();
				show.setId(jsonObj.getLong("id"));
				show.setNickName(jsonObj.getString("endPlace"));
				show.setIncludeCount(jsonObj.getInt("count"));
				show.setAuthLevel(jsonObj.getInt("status"));
				showList.add(show);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetSearchListXjResult(String jsonResult) {
		// Delegates to the New parser, so the Xj reply must carry the same keys.
		return parseGetSearchListNewResult(jsonResult);
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetSearchListNewResult(String jsonResult) {
		// Only createTime is read as a timestamp, and it is copied into updateTime as well.
		ArrayList<MShow> showList = null;
		try {
			showList = new ArrayList<MShow>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MShow show = new MShow();
				show.setId(jsonObj.getLong("id"));
				show.setUserID(jsonObj.getLong("userID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setTitle(jsonObj.getString("name"));
				show.setSummary(jsonObj.getString("summary"));
				show.setCoverUrl(jsonObj.getString("pic"));
				show.setAddress(jsonObj.getString("areaName"));
				show.setWay(jsonObj.getString("way"));
				show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				show.setUpdateTime(show.getCreateTime());
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetSearchListResult(String jsonResult) {
		// Same mapping as parseGetSearchListNewResult, for the plain GetSearchList operation.
		ArrayList<MShow> showList = null;
		try {
			showList = new ArrayList<MShow>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MShow show = new MShow();
				show.setId(jsonObj.getLong("id"));
				show.setUserID(jsonObj.getLong("userID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setTitle(jsonObj.getString("name"));
				show.setSummary(jsonObj.getString("summary"));
				show.setCoverUrl(jsonObj.getString("pic"));
				show.setAddress(jsonObj.getString("areaName"));
				show.setWay(jsonObj.getString("way"));
				show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				show.setUpdateTime(show.getCreateTime());
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetRecommendListNewResult(String jsonResult) {
		// Fields this parser does not read get fixed values: coordinates 0, start and end time the
		// moment of parsing, comment and favorite counts 0, and status 1.
		ArrayList<MShow> showList = null;
		try {
			showList = new ArrayList<MShow>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MShow show = new MShow();
				show.setId(jsonObj.getLong("id"));
				show.setUserID(jsonObj.getLong("userID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setTitle(jsonObj.getString("name"));
				show.setSummary(jsonObj.getString("summary"));
				show.setCoverUrl(jsonObj.getString("pic"));
				show.setAddress(jsonObj.getString("areaName"));
				show.setLatitude(0);
				show.setLongtitude(0);
				show.setStartTime(new Date());
				show.setEndTime(new Date());
				show.setWay(jsonObj.getString("way"));
				show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				show.setCommentCount(0);
				show.setFavoriteCount(0);
				show.setStatus(1);
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetRecommendListResult(String jsonResult) {
		// Same fixed defaults as the New variant. GetRecommendList and both GetTravleListFoeKey
		// operations end up here.
		ArrayList<MShow> showList = null;
		try {
			showList = new ArrayList<MShow>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MShow show = new MShow();
				show.setId(jsonObj.getLong("id"));
				show.setUserID(jsonObj.getLong("userID"));
				show.setNickName(jsonObj.getString("userName"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
				show.setTitle(jsonObj.getString("name"));
				show.setSummary(jsonObj.getString("summary"));
				show.setCoverUrl(jsonObj.getString("pic"));
				show.setAddress(jsonObj.getString("areaName"));
				show.setLatitude(0);
				show.setLongtitude(0);
				show.setStartTime(new Date());
				show.setEndTime(new Date());
				show.setWay(jsonObj.getString("way"));
				show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
				show.setCommentCount(0);
				show.setFavoriteCount(0);
				show.setStatus(1);
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetDetailResult(String jsonResult) {
		// The comment count comes from comentCount and the favorite count from hits. A missing
		// items array sends the whole detail to the catch.
		MShow show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new MShow();
			show.setUserID(jsonObj.getLong("memberID"));
			show.setNickName(jsonObj.getString("userName"));
			show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userPic"));
			show.setTitle(jsonObj.getString("name"));
			show.setSummary(jsonObj.getString("summary"));
			show.setCoverUrl(jsonObj.getString("pic"));
			show.setAddress(jsonObj.getString("areaName"));
			show.setLatitude(0);
			show.setLongtitude(0);
			show.setStartTime(new Date());
			show.setEndTime(new Date());
			show.setWay(jsonObj.getString("way"));
			show.setCreateTime(DateUtils.stringToDate(jsonObj.getString("createTime")));
			show.setCommentCount(jsonObj.getInt("comentCount"));
			show.setFavoriteCount(jsonObj.getInt("hits"));
			show.setStatus(1);

			ArrayList<MPhoto> photoList = new ArrayList<MPhoto>();
			JSONArray pPhotoArray = jsonObj.getJSONArray("items");
			int pPhotoCount = pPhotoArray.length();
			for (int index = 0; index < pPhotoCount; index++) {
				JSONObject photoObject = pPhotoArray.getJSONObject(index);
				// parsePhoto returns null for an item with a missing key, and that null is added
				// as is. photoList can therefore hold null entries while the show itself still
				// parses.
				MPhoto photo = parsePhoto(photoObject);
				photoList.add(photo);
			}
			show.setPhotoList(photoList);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return show;
	}

	private static MPhoto parseGetSystemMessageResult(String jsonResult) {
		// The message ID, read as a string, goes in photoUrl and content in summary.
		MPhoto photo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			photo = new MPhoto();
			photo.setPhotoUrl(jsonObject.getString("ID"));
			photo.setSummary(jsonObject.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return photo;
	}

	private static MPhoto parsePhoto(JSONObject jsonObject) {
		// Returns null rather than throwing on a missing key, so callers never see a JSONException
		// from it. The ten keys include the latItude and longItude spelling.
		MPhoto photo = null;
		try {
			photo = new MPhoto();
			photo.setId(jsonObject.getLong("picID"));
			photo.setShowID(jsonObject.getLong("actID"));
			photo.setUserID(jsonObject.getLong("memberID"));
			photo.setPhotoUrl(jsonObject.getString("pic"));
			photo.setSummary(jsonObject.getString("description"));
			photo.setUpCount(jsonObject.getInt("upCount"));
			photo.setCommentCount(jsonObject.getInt("commentCount"));
			photo.setLongtitude(jsonObject.getDouble("longItude"));
			photo.setLatitude(jsonObject.getDouble("latItude"));
			photo.setPlace(jsonObject.getString("placeName"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return photo;
	}

	private static Object parseGetAttentionYueYooListResult(String jsonResult) {
		// summary is stored as content and way as arriveWay. userpic gets PORTRAIT_PREFIX.
		ArrayList<MTravelDate> showList = null;
		try {
			showList = new ArrayList<MTravelDate>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MTravelDate show = new MTravelDate();
				show.setId(jsonObj.getLong("id"));
				show.setTitle(jsonObj.getString("title"));
				show.setContent(jsonObj.getString("summary"));
				show.setArriveWay(jsonObj.getString("way"));
				show.setUserID(jsonObj.getLong("userid"));
				show.setNickName(jsonObj.getString("username"));
				show.setUserPic(PORTRAIT_PREFIX + jsonObj.getString("userpic"));
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseUpdateUpCountResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserGifResult(String jsonResult) {

		// Seven counts under differently named setters: blue into blut, sjb into dali, cactus into
		// xrz, card into yuepiao, while baihe, red and zuqiu keep their names.
		YGift show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new YGift();
			show.setBaihe(jsonObj.getInt("baihe"));
			show.setBlut(jsonObj.getInt("blue"));
			show.setDali(jsonObj.getInt("sjb"));
			show.setRed(jsonObj.getInt("red"));
			show.setXrz(jsonObj.getInt("cactus"));
			show.setYuepiao(jsonObj.getInt("card"));
			show.setZuqiu(jsonObj.getInt("zuqiu"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return show;
	}

	private static ArrayList<YGift> parseSjbOrderListResult(String jsonResult) {
		ArrayList<YGift> yList = null;
		try {
			yList = new ArrayList<YGift>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				YGift y = new YGift();
				y.setNickName(jsonObj.getString("nikeName"));
				// Avatar values here are bare file names, so the attachment folder is inserted
				// between PORTRAIT_PREFIX and pic.
				y.setUserPic(PORTRAIT_PREFIX + "/data/attachment/user/" + jsonObj.getString("pic"));
				// An empty total means 0 points. Any other value must parse as an int, or the
				// whole list is null.
				if (!jsonObj.getString("total").equals("")) {
					y.setJifen(jsonObj.getInt("total"));
				} else {
					y.setJifen(0);
				}

				y.setUid(jsonObj.getLong("memberID"));
				yList.add(y);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return yList;
	}

	private static Object parseSendCouponForAndroidResult(String jsonResult) {
		return jsonResult;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetUserListByUserIDv31Result(String jsonResult) {
		// pic is kept without PORTRAIT_PREFIX. count goes to includeCount.
		ArrayList<MUser> showList = null;
		try {
			showList = new ArrayList<MUser>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MUser show = new MUser();
				show.setId(jsonObj.getLong("uid"));
				show.setNickName(jsonObj.getString("nickname"));
				show.setUserPic(jsonObj.getString("pic"));
				show.setDreams(jsonObj.getString("dreams"));
				show.setSex(jsonObj.getString("sex"));
				show.setAge(jsonObj.getString("age"));
				show.setIncludeCount(jsonObj.getInt("count"));
				showList.add(show);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return showList;
	}

	private static Object parseUpdateJoinStatusResult(String result) {
		return result;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseCountUserInfoResult(String jsonResult) {
		// ActivityCount, FansCount and YueYooCount fill the three counters. Any missing key gives
		// null.
		UserCountInfo show = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			show = new UserCountInfo();
			show.setActivityCount(jsonObj.getInt("ActivityCount"));
			show.setFanCount(jsonObj.getInt("FansCount"));
			show.setyCount(jsonObj.getInt("YueYooCount"));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return show;
	}

	@SuppressWarnings("rawtypes")
	private static Object parseGetPlaceNearbyListNewResult(String jsonResult) {
		// This is the only parser that catches every Exception, so a NumberFormatException from
		// countstart also turns the whole list into null.
		ArrayList<MPlace> showList = null;
		try {
			showList = new ArrayList<MPlace>();
			JSONArray jsonArray = new JSONArray(jsonResult);
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				MPlace show = new MPlace();
				show.setId(jsonObj.getLong("ID"));
				show.setPic(jsonObj.getString("pic"));

				// countstart comes as text with two decimals: "4.00" becomes "4" and then 4. A
				// value like "4.50" stays "4.50", fails Integer.valueOf and nulls the list.
				show.setStartCount(Integer.valueOf(jsonObj.getString("countstart").replace(".00", "")));
				show.setDistance(jsonObj.getDouble("range"));
				show.setPrice(jsonObj.getDouble("price"));
				show.setPlaceName(jsonObj.getString("name"));
				// point_y is stored as wd and point_x as jd. range becomes the distance as a
				// double.
				show.setWd(jsonObj.getDouble("point_y"));
				show.setJd(jsonObj.getDouble("point_x"));
				showList.add(show);
			}
		} catch (Exception e) {
			showList = null;
		}
		return showList;
	}

	/**
	 * 百度坐标接口
	 */
	public static Object requestBaiDuZuoBiao(double jd, double wd, OnResponseListener listener) {
		if (!isNetworkAvailable()) {
			return null;
		}
		// The endpoint is a fixed URL rather than SERVICE_HOST_NAME, and the operation name is
		// empty. lat takes wd and lng takes jd, the reverse of the argument order.
		NetAsyncTask task = new NetAsyncTask("http://map.geo.example/" + "gpsApi.php", "", listener);
		BasicNameValuePair[] params = new BasicNameValuePair[2];
		params[0] = new BasicNameValuePair("lat", String.valueOf(wd));
		params[1] = new BasicNameValuePair("lng", String.valueOf(jd));
		task.execute(params);
		return task;
	}

	/**
	 * One task carries one operation: the endpoint and operation name are fixed at construction,
	 * and the pairs arrive through execute. The listener is held only weakly, so the task never
	 * keeps it reachable. If it has been collected before the result is ready, the result is
	 * dropped without notice.
	 */
	private static class NetAsyncTask extends AsyncTask<BasicNameValuePair, Integer, Object> {
		private String mServiceHostName;
		private String mOperationName;
		private final WeakReference<OnResponseListener> mListenerReference;

		public NetAsyncTask(String serviceHostName, String operationName, OnResponseListener listener) {
			mServiceHostName = serviceHostName;
			mOperationName = operationName;
			mListenerReference = new WeakReference<OnResponseListener>(listener);
		}

		/**
		 * Each pair becomes one property of the request element, in array order. A network error,
		 * a reply that is not a single primitive, or a null slot in the array ends in the catch
		 * and yields null.
		 */
		@Override
		protected Object doInBackground(BasicNameValuePair... params) {
			try {
				SoapObject request = new SoapObject(SERVICE_NAME_SPACE, mOperationName);
				int size = params.length;
				for (int i = 0; i < size; i++) {
					request.addProperty(params[i].getName(), params[i].getValue());
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				// The dotNet flag makes ksoap2 write the envelope in the form ASMX services
				// expect, qualifying the properties with the namespace.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				// Cancellation is checked only here, before the network call. Once call() has
				// started it runs to the end, and the result is discarded later in onPostExecute.
				if (!isCancelled()) {
					HttpTransportSE androidHttpTransport = new HttpTransportSE(mServiceHostName);
					// The SOAPAction is the namespace followed by the operation name, the same two
					// parts used for the request element.
					androidHttpTransport.call(SERVICE_NAME_SPACE + mOperationName, envelope);
					// The cast requires a simple value as the reply. Any other response shape
					// throws ClassCastException, which the catch turns into null.
					SoapPrimitive object = (SoapPrimitive) envelope.getResponse();

					// object.toString() gives the primitive's text, either a JSON document or a
					// plain value such as "0". That text is what every parse method receives.
					return processResponse(mOperationName, object.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A cancelled task never reaches the listener. Otherwise the listener gets this task
			// as the tag, which lets one listener tell concurrent requests apart, together with
			// the parsed result, which is null on any failure.
			if (!isCancelled()) {
				OnResponseListener listener = mListenerReference.get();
				if (listener != null) {
					listener.OnResponse(this, result);
				}
			}
		}
	}

	// 按接口方法名反射调用对应的 parseXxxResult 解析返回内容
	private static Object processResponse(String operationName, String jsonResult) {
		// getDeclaredMethod with a single String parameter finds private parse methods of this
		// class only. setAccessible is needed because they are private, and invoke receives null
		// as its target because they are static. For example, SendGiftNewv31 resolves to
		// parseSendGiftNewv31Result. An operation with no matching parser yields null.
		Object result = null;
		try {
			Method m = NetHelper.class.getDeclaredMethod("parse" + operationName + "Result", String.class);
			if (m != null) {
				m.setAccessible(true);
				// An exception thrown inside the parser arrives wrapped in
				// InvocationTargetException and is only printed, so the listener sees null.
				result = m.invoke(null, jsonResult);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Besides answering, this shows a short Toast when offline. Android allows that only on a
	 * thread with a Looper, so the request methods are meant to be called from such a thread,
	 * usually the main one. Every failed check shows its own Toast.
	 */
	public static boolean isNetworkAvailable() {
		boolean available = MApplication.isNetworkAvailable();
		if (!available) {
			Toast.makeText(MApplication.getContext(), "网络信号差或无网络，请检查网络连接!", Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	/**
	 * tag is the NetAsyncTask the request method returned and can be compared by identity. data is
	 * whatever the matching parser returned, so its runtime type depends on the operation: a
	 * String, an ArrayList of model objects, a single model object, or null.
	 */
	public interface OnResponseListener {
		void OnResponse(Object tag, Object data);
	}
}
