/** Stands in for the app's SOAP web services and photo host: the in-memory tables behind {@link backend.Backend}. */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端数据：每张表是一个 JSONObject 列表（按加入顺序），另有上传的文件。
 * <p>
 * 每行都有 "id"（全库唯一、递增）、"createTime"（"yyyy-MM-dd HH:mm:ss"）和 "time"（毫秒，递增）；
 * add() 为缺少的列补上下面 DEFAULTS 里的默认值。表名与列名见 {@link Backend} 的说明。
 * 所有方法都对本对象同步；要连续读改多处时，测试可以 synchronized (store) { ... }。
 * <p>
 * 取当前时间一律用 new Date()：在 Robolectric 里受插桩的代码调用 System.currentTimeMillis()
 * 得到的是假时钟，而应用自己用 new Date()。
 */
public class Store {

	/** 各表的默认列（JSON 文本） */
	private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
	static {
		DEFAULTS.put("users", "{name:'',pwd:'',email:'',nickname:'',pic:'/data/attachment/user/default.jpg',"
				+ "sex:'1',age:'',birthDay:'',dreams:'',dreamsPlace:'',tags:'',description:'',vMoney:'0',"
				+ "credits:'0',bluecount:0,red:0,blue:0,cactus:0,card:0,baihe:0,sjb:0,zuqiu:0,isDaRen:false,"
				+ "isOuXiang:false,isGuiZu:false,isVIP:false,isQianYue:false,isTiYanShi:false,groupid:0,"
				+ "status:0,question:'',qqid:'',tqqid:'',sinaid:''}");
		DEFAULTS.put("places", "{name:'',pic:'',stars:0,price:0,wd:0,jd:0}");
		DEFAULTS.put("trips", "{userID:0,title:'',type:'',content:'',startTime:'',endTime:'',days:0,endWay:'',"
				+ "payWay:'',startPlace:'',endPlace:'',planDescripte:'',more:'',upCount:0,price:'0',url:'',"
				+ "imgurl:'',buyway:0,endprice:0,cutprice:0,numpeople:0,status:0}");
		DEFAULTS.put("shows", "{userID:0,name:'',summary:'',pic:'',areaName:'',way:'',status:1,lng:0,lat:0}");
		DEFAULTS.put("photos", "{showID:0,userID:0,pic:'',description:'',upCount:0,lng:0,lat:0,placeName:''}");
		DEFAULTS.put("coupons", "{memberID:0,serialNO:'',vMoney:0,remainMoney:0,description:'消费券',"
				+ "source:'',status:0,startTime:'',endTime:''}");
		DEFAULTS.put("notices", "{type:0,typeID:0,fID:0,toID:0,title:'',content:''}");
		DEFAULTS.put("ads", "{title:'',type:'',refId:0,refType:'',picUrl:''}");
		DEFAULTS.put("credits", "{userID:0,name:'',score:0,status:0}");
	}

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long nextId = 1;
	private long lastTime;

	/** 表（没有时新建）；可直接读，改动请在 synchronized (store) 中进行 */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** 加入一行：补 id、createTime、time 和默认列，返回该行 */
	public synchronized JSONObject add(String table, JSONObject row) throws JSONException {
		if (row.optLong("id") <= 0) {
			row.put("id", nextId);
		}
		nextId = Math.max(nextId, row.getLong("id") + 1);
		long time = row.has("time") ? row.getLong("time") : now();
		lastTime = Math.max(lastTime, time);
		row.put("time", time);
		if (!row.has("createTime")) {
			row.put("createTime", fmt(new Date(time)));
		}
		if (DEFAULTS.containsKey(table)) {
			JSONObject d = new JSONObject(DEFAULTS.get(table));
			for (Iterator<String> it = d.keys(); it.hasNext();) {
				String key = it.next();
				if (!row.has(key)) {
					row.put(key, d.get(key));
				}
			}
		}
		table(table).add(row);
		return row;
	}

	/** 按 id 查一行，没有返回 null */
	public synchronized JSONObject find(String table, long id) {
		for (JSONObject row : table(table)) {
			if (row.optLong("id") == id) {
				return row;
			}
		}
		return null;
	}

	/** 列 key 的文本等于 value 文本的所有行 */
	public synchronized List<JSONObject> findAll(String table, String key, Object value) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (row.has(key) && String.valueOf(row.opt(key)).equals(String.valueOf(value))) {
				result.add(row);
			}
		}
		return result;
	}

	/** 用户 */
	public synchronized JSONObject user(long id) {
		return find("users", id);
	}

	/** 存文件，path 以 / 开头 */
	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** 取文件，没有返回 null */
	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	/** 递增的毫秒时间（消息、通知的 time 兼作编号，不能重复） */
	public synchronized long now() {
		lastTime = Math.max(new Date().getTime(), lastTime + 1);
		return lastTime;
	}

	static String fmt(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
}
