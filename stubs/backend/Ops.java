/** Stands in for the app's SOAP web services: the operations the app calls, each working on {@link backend.Store}. */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作表：操作名 → Op（参数表 → 返回的结果文本）。返回的形状即 NetHelper.parse&lt;Op&gt;Result 所读的键。
 * 查无对象时回 "0"（解析器据此返回 null），列表为空时回 "[]"。
 */
class Ops {

	interface Op {
		String run(Map<String, String> p) throws Exception;
	}

	interface Row {
		JSONObject of(JSONObject r) throws Exception;
	}

	/** 礼物种类 → 单价（元）。1-4 取自 UserAccountCoupon 的换算，5-7 应用里没有价格，按 2 元 */
	private static final double[] PRICE = { 0, 2, 10, 0.5, 2, 2, 2, 2 };
	/** 礼物种类 → 收礼人的计数列和名称：1 红玫瑰 2 蓝色妖姬 3 仙人掌 4 月卡 5 百合 6 足球 7 大力神杯 */
	private static final String[] GIFT_FIELD = { "", "red", "blue", "cactus", "card", "baihe", "zuqiu", "sjb" };
	private static final String[] GIFT_NAME = { "", "朵红玫瑰", "朵蓝色妖姬", "盆仙人掌", "张月卡", "朵百合", "个足球", "个大力神杯" };
	/** 世界杯约游分类（GetYueYooSearchListNew 的 type 3-6）对应的约游类型 */
	private static final String[] SJB_TYPE = { "世界杯", "世界杯-约美女", "世界杯-约土豪", "世界杯-约明星" };
	/** 1000 蓝钻 = 1 元 */
	private static final BigDecimal BLUE_PER_YUAN = new BigDecimal(1000);

	final Map<String, Op> ops = new HashMap<String, Op>();
	private final Store s;
	/** 本服务地址，如 http://127.0.0.1:8080（无结尾斜杠），用于照片和头像的完整地址 */
	private final String base;

	Ops(Store store, String baseUrl) {
		s = store;
		base = baseUrl;
		users();
		money();
		trips();
		shows();
		comments();
		places();
		messages();
	}

	// ---------------------------------------------------------------- 用户

	private void users() {
		ops.put("GetUserDetailv38", p -> {
			JSONObject u = s.user(l(p, "uid"));
			return u == null ? "0" : userOut(u).toString();
		});
		ops.put("GetUserInfoByAppv38", p -> {
			for (JSONObject u : s.table("users")) {
				String name = p(p, "uid");
				if (!name.isEmpty() && (name.equals(u.optString("name")) || name.equals(u.optString("email")))
						&& !u.optString("pwd").isEmpty() && u.optString("pwd").equals(p(p, "pwd"))) {
					return userOut(u).toString();
				}
			}
			return "0";
		});
		ops.put("LoginByThirdv38", p -> {
			String key = l(p, "typeID") == 1 ? "qqid" : l(p, "typeID") == 3 ? "sinaid" : "tqqid";
			List<JSONObject> found = s.findAll("users", key, p(p, "ukey"));
			return p(p, "ukey").isEmpty() || found.isEmpty() ? "0" : userOut(found.get(0)).toString();
		});
		ops.put("ThirdRegister", p -> {
			String email = p(p, "email"), nick = p(p, "nickName");
			if (email.isEmpty() || nick.isEmpty()) {
				return "0";
			}
			if (!s.findAll("users", "email", email).isEmpty() || !s.findAll("users", "nickname", nick).isEmpty()) {
				return "-1";
			}
			return id(s.add("users", obj("name", email, "email", email, "nickname", nick, "dreamsPlace",
					p(p, "dreamPlace"), "qqid", p(p, "qqid"), "tqqid", p(p, "tqqid"), "sinaid", p(p, "sinaid"))));
		});
		Op edit = p -> {
			JSONObject u = s.user(l(p, "uid"));
			if (u == null) {
				return "0";
			}
			String nick = p(p, "nickName");
			for (JSONObject o : s.findAll("users", "nickname", nick)) {
				if (o != u) {
					return "-1";
				}
			}
			String img = p(p, "imagesbytes");
			if (!img.isEmpty()) {
				byte[] data;
				try {
					data = Base64.getMimeDecoder().decode(img);
				} catch (IllegalArgumentException e) {
					return "0";
				}
				String path = "/data/attachment/user/" + u.getLong("id") + "_" + s.now() + ".jpg";
				s.putFile(path, data);
				u.put("pic", path);
			}
			String[][] fields = { { "nickName", "nickname" }, { "sex", "sex" }, { "birthDay", "birthDay" },
					{ "dreamPlace", "dreamsPlace" }, { "description", "description" } };
			for (String[] f : fields) {
				if (p.get(f[0]) != null) {
					u.put(f[1], p.get(f[0]));
				}
			}
			return userOut(u).toString();
		};
		ops.put("EditInfoNew", edit);
		ops.put("EditInfov29", edit);
		ops.put("UpdateMemberXY", p -> {
			JSONObject u = s.user(l(p, "uid"));
			if (u == null) {
				return "0";
			}
			u.put("x", d(p, "x")).put("y", d(p, "y"));
			return "1";
		});
		ops.put("CountUserInfo", p -> {
			long uid = l(p, "userid");
			return obj("ActivityCount", s.findAll("shows", "userID", uid).size(), "FansCount",
					s.findAll("follows", "toID", uid).size(), "YueYooCount", s.findAll("trips", "userID", uid).size())
					.toString();
		});
		// isDelete 0 查询（"0" 已关注），-1 关注（"-2" 失败），1 取消（"-1" 成功）
		ops.put("Follow", p -> {
			long a = l(p, "uid"), b = l(p, "friendmemberID"), op = l(p, "isDelete");
			JSONObject f = follow(a, b);
			if (op == 0) {
				return f != null ? "0" : "1";
			} else if (op == -1) {
				if (s.user(a) == null || s.user(b) == null || a == b) {
					return "-2";
				}
				if (f == null) {
					s.add("follows", obj("fromID", a, "toID", b, "msg", p(p, "msg")));
				}
				return f == null ? "1" : "0";
			} else if (op == 1) {
				return f != null && s.table("follows").remove(f) ? "-1" : "0";
			}
			return "-2";
		});
		// typeID 2 粉丝，3 关注的人
		ops.put("GetUserListCount", p -> String.valueOf(followUsers(l(p, "userID"), l(p, "typeID")).size()));
		ops.put("GetUserListByUserIDv31", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : followUsers(l(p, "userID"), l(p, "typeID"))) {
				if (u.optString("nickname").contains(kw(p, "key"))) {
					list.add(u);
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", l(p, "id")), u -> obj("uid", u.getLong("id"),
					"nickname", u.optString("nickname"), "pic", abs(u.optString("pic")), "dreams",
					u.optString("dreams"), "sex", u.optString("sex"), "age", age(u), "count",
					s.findAll("follows", "toID", u.getLong("id")).size()));
		});
		ops.put("GetNearbyListNew", p -> {
			long me = l(p, "userID");
			final double lat = d(p, "y"), lng = d(p, "x");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject u : s.table("users")) {
				if (u.has("x") && u.getLong("id") != me && u.optString("nickname").contains(kw(p, "keyword"))) {
					list.add(u);
				}
			}
			sortByDistance(list, lat, lng, "y", "x");
			return arr(page(list, p, "pageindex", "pagesize", l(p, "lastid")), u -> obj("uid", u.getLong("id"),
					"nickname", u.optString("nickname"), "pic", abs(u.optString("pic")), "dreams",
					u.optString("dreams"), "sex", u.optString("sex"), "range",
					km(lat, lng, u.optDouble("y"), u.optDouble("x")), "dreamsPlace", u.optString("dreamsPlace")));
		});
		ops.put("FeedBack", p -> {
			if (p(p, "content").isEmpty()) {
				return "0";
			}
			s.add("feedbacks", obj("userID", l(p, "uid"), "content", p(p, "content")));
			return "1";
		});
	}

	/** USER 形状（GetUserDetailv38 等）；pic 为完整地址 */
	private JSONObject userOut(JSONObject u) throws JSONException {
		JSONObject o = obj("uid", u.getLong("id"), "pic", abs(u.optString("pic")), "age", age(u), "bluecount",
				u.optDouble("bluecount", 0));
		for (String k : "nickname sex dreams dreamsPlace tags description birthDay email vMoney credits question"
				.split(" ")) {
			o.put(k, u.optString(k));
		}
		for (String k : "red blue cactus card baihe sjb zuqiu groupid status".split(" ")) {
			o.put(k, u.optInt(k));
		}
		for (String k : "isDaRen isOuXiang isGuiZu isVIP".split(" ")) {
			o.put(k, u.optBoolean(k));
		}
		return o;
	}

	/** 年龄：由生日算出，没有生日时用存的 age */
	private static String age(JSONObject u) {
		String birth = u.optString("birthDay");
		if (birth.length() >= 4 && birth.substring(0, 4).matches("\\d{4}")) {
			return String.valueOf(Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)
					- Integer.parseInt(birth.substring(0, 4)));
		}
		return u.optString("age");
	}

	private JSONObject follow(long from, long to) {
		for (JSONObject f : s.findAll("follows", "fromID", from)) {
			if (f.optLong("toID") == to) {
				return f;
			}
		}
		return null;
	}

	/** type 2：关注 uid 的人；3：uid 关注的人（新关注在前） */
	private List<JSONObject> followUsers(long uid, long type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : desc(s.table("follows"))) {
			long other = type == 2 && f.optLong("toID") == uid ? f.optLong("fromID")
					: type == 3 && f.optLong("fromID") == uid ? f.optLong("toID") : 0;
			if (s.user(other) != null) {
				list.add(s.user(other));
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- 钱：约游币(vMoney，即红钻)、蓝钻、优惠券、礼物

	private void money() {
		// 充值：只在付款成功后调用；同一流水号只记一次
		ops.put("Charge", p -> {
			JSONObject u = s.user(l(p, "uid"));
			BigDecimal m = money(p(p, "money"));
			if (u == null || m == null || m.signum() <= 0) {
				return "0";
			}
			if (!p(p, "swiftNo").isEmpty() && !s.findAll("charges", "swiftNo", p(p, "swiftNo")).isEmpty()) {
				return "-1";
			}
			u.put("vMoney", fmt(money(u.optString("vMoney")).add(m)));
			s.add("charges", obj("userID", u.getLong("id"), "money", fmt(m), "way", "支付宝", "swiftNo",
					p(p, "swiftNo"), "inputDate", Store.fmt(new Date())));
			return "1";
		});
		ops.put("ChargeHistory", p -> {
			String month = String.format(Locale.US, "%04d-%02d", l(p, "year"), l(p, "month"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : desc(s.findAll("charges", "userID", l(p, "uid")))) {
				if (l(p, "year") == 0 || c.optString("inputDate").startsWith(month)) {
					list.add(c);
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", 0), c -> obj("inputDate", c.optString("inputDate"),
					"way", c.optString("way"), "money", c.optString("money")));
		});
		// "1" 已付，"0" 余额不足，"-1" 失败
		ops.put("BuyYueYoo", p -> {
			JSONObject buyer = s.user(l(p, "uid")), seller = s.user(l(p, "touid"));
			BigDecimal m = money(p(p, "money"));
			if (buyer == null || seller == null || buyer == seller || m == null || m.signum() < 0) {
				return "-1";
			}
			if (money(buyer.optString("vMoney")).compareTo(m) < 0) {
				return "0";
			}
			buyer.put("vMoney", fmt(money(buyer.optString("vMoney")).subtract(m)));
			seller.put("vMoney", fmt(money(seller.optString("vMoney")).add(m)));
			String text = "购买约游《" + p(p, "title") + "》";
			s.add("spends", obj("userID", buyer.getLong("id"), "giftID", 11, "content", text, "count", fmt(m),
					"remark", text, "money", fmt(m)));
			JSONObject trip = s.find("trips", l(p, "yyid"));
			if (trip != null && join(trip.getLong("id"), buyer.getLong("id")) == null) {
				s.add("joins", obj("tripID", trip.getLong("id"), "userID", buyer.getLong("id"), "status", 1));
			}
			return "1";
		});
		Op gift = this::sendGift;
		ops.put("SendGift", gift);
		ops.put("SendGiftNew", gift);
		ops.put("SendGiftNewv31", gift);
		ops.put("GetUserGif", p -> {
			JSONObject u = s.user(l(p, "uid"));
			if (u == null) {
				return "0";
			}
			JSONObject o = new JSONObject();
			for (String k : "baihe blue sjb red cactus card zuqiu".split(" ")) {
				o.put(k, u.optInt(k));
			}
			return o.toString();
		});
		ops.put("SendGiftList", p -> arr(page(desc(s.findAll("spends", "userID", l(p, "userID"))), p, "pageindex",
				"pagesize", 0), e -> obj("giftID", e.optInt("giftID"), "content", e.optString("content"), "count",
				e.optString("count"), "remark", e.optString("remark"), "money", e.optString("money"),
				"createTime", e.optString("createTime"))));
		// type 1 收到的礼物，2 送出的礼物；列表显示对方（送出的礼物给出收礼人）
		ops.put("GetUserFlowerList", p -> arr(page(desc(s.findAll("gifts",
				l(p, "type") == 2 ? "memberID" : "toMemberID", l(p, "uid"))), p, "pageindex", "pagesize",
				l(p, "id")), g -> giftOut(g, l(p, "type") == 2 ? "toMemberID" : "memberID")));
		ops.put("GetUserFlowerdetailList", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : desc(s.findAll("gifts", "toMemberID", l(p, "uid")))) {
				if (l(p, "giftid") == 0 || g.optLong("giftID") == l(p, "giftid")) {
					list.add(g);
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", l(p, "id")), g -> giftOut(g, "memberID"));
		});
		ops.put("DeleteGiftDetail", p -> s.table("gifts").remove(s.find("gifts", l(p, "id"))) ? "1" : "0");
		ops.put("GetBlueDiamondAmountUserID", p -> {
			JSONObject u = s.user(l(p, "userID"));
			return u == null ? "0" : fmt(new BigDecimal(u.optDouble("bluecount", 0)));
		});
		ops.put("GetBlueDiamondListByUserID", p -> arr(page(desc(s.findAll("blues", "userID", l(p, "userID"))), p,
				"pageindex", "pagesize", 0), b -> obj("summary", b.optString("summary"), "amount",
				b.optInt("amount"), "inputdate", b.optString("createTime"))));
		// 蓝钻换红钻（约游币，1000 蓝钻 = 1 元）："1" 成功，"-1" 超过现有蓝钻，"0" 数量不大于 0 或无此用户
		ops.put("BlueToRed", p -> {
			JSONObject u = s.user(l(p, "userID"));
			long amount = l(p, "amount");
			if (u == null || amount <= 0) {
				return "0";
			}
			if (amount > u.optDouble("bluecount", 0)) {
				return "-1";
			}
			u.put("bluecount", u.optDouble("bluecount", 0) - amount);
			BigDecimal red = new BigDecimal(amount).divide(BLUE_PER_YUAN, 3, RoundingMode.DOWN);
			u.put("vMoney", fmt(money(u.optString("vMoney")).add(red)));
			s.add("blues", obj("userID", u.getLong("id"), "summary", "兑换红钻", "amount", -amount));
			return "1";
		});
		// 提现申请："1" 成功，"-2" 本月已申请，"-3" 蓝钻不够，"0" 无此用户（不查 1-5 日的限制）
		ops.put("SQTX", p -> {
			JSONObject u = s.user(l(p, "userID"));
			long amount = l(p, "amount");
			if (u == null) {
				return "0";
			}
			String month = Store.fmt(new Date()).substring(0, 7);
			for (JSONObject w : s.findAll("withdrawals", "userID", u.getLong("id"))) {
				if (w.optString("createTime").startsWith(month)) {
					return "-2";
				}
			}
			if (amount <= 0 || amount > u.optDouble("bluecount", 0)) {
				return "-3";
			}
			u.put("bluecount", u.optDouble("bluecount", 0) - amount);
			s.add("withdrawals", obj("userID", u.getLong("id"), "amount", amount, "status", 0));
			s.add("blues", obj("userID", u.getLong("id"), "summary", "申请提现", "amount", -amount));
			return "1";
		});
		ops.put("GetCouponList", p -> arr(page(desc(s.findAll("coupons", "memberID", l(p, "userID"))), p,
				"pageindex", "pagesize", 0), c -> {
					String text = c.optString("description");
					if (!text.contains("|")) {
						text += "|" + (expired(c) ? "已过期" : "有效期至" + c.optString("endTime"));
					}
					return obj("createTime", c.optString("createTime"), "endTime", c.optString("endTime"),
							"startTime", c.optString("startTime"), "description", text, "remainMoney",
							c.optDouble("remainMoney"), "serialNO", c.optString("serialNO"), "source",
							c.optString("source"), "status", c.optInt("status"), "vMoney", c.optDouble("vMoney"));
				}));
		// 可用（已领取、未过期）优惠券的余额合计
		ops.put("CouponCount", p -> {
			BigDecimal sum = BigDecimal.ZERO;
			for (JSONObject c : s.findAll("coupons", "memberID", l(p, "memberid"))) {
				if (c.optInt("status") == 1 && !expired(c)) {
					sum = sum.add(money(String.valueOf(c.optDouble("remainMoney", 0))));
				}
			}
			return fmt(sum);
		});
		ops.put("ActivateCoupon", p -> {
			List<JSONObject> found = s.findAll("coupons", "serialNO", p(p, "sn"));
			if (found.isEmpty()) {
				return "0";
			}
			JSONObject c = found.get(0);
			if (expired(c) || c.optInt("status") == 1) {
				return "-1";
			}
			c.put("status", 1);
			return "1";
		});
		ops.put("GetCouponDetail", p -> arr(page(desc(s.findAll("gifts", "sn", p(p, "sn"))), p, "pageindex",
				"pagesize", 0), g -> obj("Amount", g.optInt("Amount"), "createTime", g.optString("createTime"),
				"toMemberID", g.optLong("toMemberID"), "toUserName", nick(g.optLong("toMemberID")), "memberID",
				g.optLong("memberID"), "nikeName", nick(g.optLong("memberID")), "giftID", g.optLong("giftID"))));
		ops.put("GetCreditsByUserID", p -> arr(page(desc(s.findAll("credits", "userID", l(p, "userID"))), p,
				"pageindex", "pagesize", 0), c -> obj("name", c.optString("name"), "score", c.optDouble("score"),
				"status", c.optInt("status"), "createTime", c.optString("createTime"))));
	}

	/**
	 * 送礼：giftSource 为 1 时用一张已领取的优惠券付（余额须够），否则用约游币付；
	 * 收礼人的该种礼物数加 giftCount，并得到等值的蓝钻。成功回礼物记录 id，"0" 余额不足，"-1" 参数不对
	 */
	private String sendGift(Map<String, String> p) throws Exception {
		JSONObject from = s.user(l(p, "uid")), to = s.user(l(p, "toid"));
		int type = (int) l(p, "giftType");
		long count = l(p, "giftCount");
		if (from == null || to == null || from == to || count <= 0 || type < 1 || type >= PRICE.length) {
			return "-1";
		}
		BigDecimal cost = new BigDecimal(String.valueOf(PRICE[type])).multiply(new BigDecimal(count));
		String sn = "";
		if (l(p, "giftSource") == 1) {
			for (JSONObject c : s.findAll("coupons", "memberID", from.getLong("id"))) {
				BigDecimal remain = money(c.optString("remainMoney"));
				if (sn.isEmpty() && c.optInt("status") == 1 && !expired(c) && remain != null
						&& remain.compareTo(cost) >= 0) {
					c.put("remainMoney", remain.subtract(cost).doubleValue());
					sn = c.optString("serialNO");
				}
			}
			if (sn.isEmpty()) {
				return "0";
			}
		} else {
			if (money(from.optString("vMoney")).compareTo(cost) < 0) {
				return "0";
			}
			from.put("vMoney", fmt(money(from.optString("vMoney")).subtract(cost)));
		}
		to.put(GIFT_FIELD[type], to.optInt(GIFT_FIELD[type]) + count);
		long blue = cost.multiply(BLUE_PER_YUAN).longValue();
		to.put("bluecount", to.optDouble("bluecount", 0) + blue);
		s.add("blues", obj("userID", to.getLong("id"), "summary", "收到" + from.optString("nickname") + "的礼物",
				"amount", blue));
		JSONObject g = s.add("gifts", obj("memberID", from.getLong("id"), "toMemberID", to.getLong("id"), "giftID",
				type, "Amount", count, "price", fmt(cost), "sn", sn, "giftSource", l(p, "giftSource"), "refID",
				l(p, "refID"), "tid", l(p, "tid"), "reftype", l(p, "reftype")));
		String text = "赠送给" + to.optString("nickname") + count + GIFT_NAME[type];
		s.add("spends", obj("userID", from.getLong("id"), "giftID", type, "content", text, "count", fmt(cost),
				"remark", text, "money", fmt(cost)));
		return id(g);
	}

	/** 礼物记录（GetUserFlowerList / GetUserFlowerdetailList）；who 为显示的一方（memberID 或 toMemberID） */
	private JSONObject giftOut(JSONObject g, String who) throws JSONException {
		JSONObject from = s.user(g.optLong(who));
		if (from == null) {
			from = new JSONObject();
		}
		return obj("id", g.getLong("id"), "memberID", g.optLong(who), "nikeName", from.optString("nickname"),
				"userpic", abs(from.optString("pic")), "sex", from.optString("sex"), "Amount", g.optInt("Amount"),
				"toMemberID", g.optLong("toMemberID"), "toUserName", nick(g.optLong("toMemberID")), "giftID",
				g.optInt("giftID"), "createTime", g.optString("createTime"));
	}

	private static boolean expired(JSONObject coupon) {
		String end = coupon.optString("endTime");
		return !end.isEmpty() && end.compareTo(Store.fmt(new Date())) < 0;
	}

	// ---------------------------------------------------------------- 约游（trips）

	private void trips() {
		// yid 为 0 时新建；有价格的约游可在线预订（status 1、buyway 1）。返回约游 id，"0" 失败
		ops.put("UpdateYueYooV33", p -> {
			JSONObject u = s.user(l(p, "uid"));
			BigDecimal price = p(p, "price").isEmpty() ? BigDecimal.ZERO : money(p(p, "price"));
			JSONObject t = s.find("trips", l(p, "yid"));
			if (u == null || p(p, "title").isEmpty() || price == null || price.signum() < 0
					|| (t != null && t.optLong("userID") != u.getLong("id"))) {
				return "0";
			}
			if (t == null) {
				t = s.add("trips", obj("userID", u.getLong("id")));
			}
			String[][] fields = { { "title", "title" }, { "type", "type" }, { "content", "content" },
					{ "startTime", "startTime" }, { "endway", "endWay" }, { "payway", "payWay" },
					{ "startplace", "startPlace" }, { "endplace", "endPlace" }, { "plandescripte", "planDescripte" },
					{ "more", "more" } };
			for (String[] f : fields) {
				t.put(f[1], p(p, f[0]));
			}
			long days = l(p, "days");
			Date start = date(p(p, "startTime"));
			t.put("days", days).put("endTime", p.get("endtime") != null ? p(p, "endtime")
					: start == null ? "" : Store.fmt(new Date(start.getTime() + days * 86400000L)));
			boolean paid = price.signum() > 0;
			t.put("price", fmt(price)).put("endprice", price.doubleValue()).put("cutprice", 0)
					.put("numpeople", 1).put("buyway", paid ? 1 : 0).put("status", paid ? 1 : 0);
			return id(t);
		});
		Op search = p -> arr(page(trips(l(p, "uid"), l(p, "type"), kw(p, "keywords"), ""), p, "pageindex",
				"pagesize", l(p, "yid")), this::tripOut);
		ops.put("GetYueYooSearchList", search);
		ops.put("GetYueYooSearchListNew", search);
		ops.put("GetYueYooSearchListXj", p -> arr(page(trips(0, 0, kw(p, "keywords"), kw(p, "cityname")), p,
				"pageindex", "pagesize", l(p, "yid")), this::tripOut));
		ops.put("GetYueYooListv38", p -> {
			String key = kw(p, "keywords");
			JSONObject place = s.find("places", l(p, "placeID"));
			if (key.isEmpty() && place != null) {
				key = place.optString("name");
			}
			return arr(page(trips(0, 0, key, ""), p, "pageindex", "pagesize", 0), this::tripOut);
		});
		ops.put("GetYueYooDetail", p -> {
			JSONObject t = s.find("trips", l(p, "yid"));
			if (t == null) {
				return "0";
			}
			JSONObject o = tripOut(t).put("upCount", String.valueOf(t.optInt("upCount")));
			for (String k : "price url imgurl".split(" ")) {
				o.put(k, t.optString(k));
			}
			return o.put("buyway", t.optInt("buyway")).put("endprice", t.optDouble("endprice", 0))
					.put("cutprice", t.optDouble("cutprice", 0)).put("numpeople", t.optInt("numpeople")).toString();
		});
		ops.put("DeleteYueYoo", p -> {
			JSONObject t = s.find("trips", l(p, "yid"));
			if (t == null) {
				return "0";
			}
			s.table("trips").remove(t);
			s.table("joins").removeAll(s.findAll("joins", "tripID", t.getLong("id")));
			return "1";
		});
		ops.put("UpdateUpCount", p -> {
			JSONObject t = s.find("trips", l(p, "yid"));
			if (t == null) {
				return "0";
			}
			t.put("upCount", t.optInt("upCount") + 1);
			return "1";
		});
		// 参加人数即参加记录数
		ops.put("UpdateJoinCount", p -> s.find("trips", l(p, "yid")) == null ? "0"
				: String.valueOf(s.findAll("joins", "tripID", l(p, "yid")).size()));
		// "-1" 自己的约游，"0" 已参加，否则为参加记录 id（待审核）
		ops.put("JoinYueYoo", p -> {
			JSONObject t = s.find("trips", l(p, "yid")), u = s.user(l(p, "uid"));
			if (t == null || u == null) {
				return "-2";
			}
			if (t.optLong("userID") == u.getLong("id")) {
				return "-1";
			}
			if (join(t.getLong("id"), u.getLong("id")) != null) {
				return "0";
			}
			JSONObject j = s.add("joins", obj("tripID", t.getLong("id"), "userID", u.getLong("id"), "status", 0));
			notice(4, t.getLong("id"), u.getLong("id"), t.optLong("userID"), "申请通知",
					u.optString("nickname") + "申请参加你的约游《" + t.optString("title") + "》");
			return id(j);
		});
		ops.put("JoinYueYooList", p -> {
			final JSONObject t = s.find("trips", l(p, "yid"));
			List<JSONObject> list = t == null ? new ArrayList<JSONObject>() : s.findAll("joins", "tripID", t.getLong("id"));
			return arr(page(list, p, "pageindex", "pagesize", l(p, "id")), j -> {
				JSONObject u = s.user(j.optLong("userID"));
				if (u == null) {
					u = new JSONObject();
				}
				return obj("id", j.getLong("id"), "userID", j.optLong("userID"), "publishID", t.optLong("userID"),
						"userName", u.optString("nickname"), "userPic", u.optString("pic"), "userSex",
						u.optString("sex"), "status", j.optInt("status"), "content", u.optString("dreamsPlace"),
						"longItude", u.optDouble("x", 0), "latItude", u.optDouble("y", 0));
			});
		});
		ops.put("UpdateJoinStatus", p -> {
			JSONObject j = s.find("joins", l(p, "id"));
			JSONObject t = s.find("trips", l(p, "yid"));
			if (j == null || t == null || j.optLong("tripID") != t.getLong("id")) {
				return "0";
			}
			j.put("status", 1);
			notice(2, t.getLong("id"), t.optLong("userID"), j.optLong("userID"), "审核通过",
					"你已通过约游《" + t.optString("title") + "》的审核");
			return "1";
		});
		// type 1 参加的约游，其它为发布的约游；count 为参加人数
		ops.put("GetYueYooMxList", p -> arr(trips(l(p, "memberID"), l(p, "type") == 1 ? 1 : 0, "", ""),
				t -> obj("id", t.getLong("id"), "endPlace", t.optString("endPlace"), "count",
						s.findAll("joins", "tripID", t.getLong("id")).size(), "status", t.optInt("status"))));
		// 世界杯积分榜：该分类约游的发布者，积分为其约游的被赞数合计
		ops.put("SjbOrderList", p -> {
			final Map<Long, Integer> total = new HashMap<Long, Integer>();
			long type = l(p, "type") < 3 || l(p, "type") > 6 ? 3 : l(p, "type");
			for (JSONObject t : trips(0, type, "", "")) {
				Integer old = total.get(t.optLong("userID"));
				total.put(t.optLong("userID"), (old == null ? 0 : old) + t.optInt("upCount"));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Long uid : total.keySet()) {
				if (s.user(uid) != null) {
					list.add(s.user(uid));
				}
			}
			Collections.sort(list, (a, b) -> total.get(b.optLong("id")) - total.get(a.optLong("id")));
			return arr(list, u -> {
				String pic = u.optString("pic");
				return obj("nikeName", u.optString("nickname"), "pic", pic.substring(pic.lastIndexOf('/') + 1),
						"total", String.valueOf(total.get(u.getLong("id"))), "memberID", u.getLong("id"));
			});
		});
	}

	/**
	 * 约游列表（新的在前）。type 0：uid 不为 0 时只列 uid 发布的；1：uid 参加的；2：热门（赞数 + 参加数）；
	 * 3-6：世界杯分类。key 查标题、内容、类型、出发地和目的地，city 查出发地和目的地
	 */
	private List<JSONObject> trips(long uid, long type, String key, String city) {
		Set<Long> joined = new HashSet<Long>();
		for (JSONObject j : s.findAll("joins", "userID", uid)) {
			joined.add(j.optLong("tripID"));
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : desc(s.table("trips"))) {
			String places = t.optString("startPlace") + "\n" + t.optString("endPlace");
			String text = t.optString("title") + "\n" + t.optString("content") + "\n" + t.optString("type") + "\n"
					+ places;
			boolean ok = type == 1 ? joined.contains(t.optLong("id")) : uid == 0 || t.optLong("userID") == uid;
			if (type >= 3 && type <= 6) {
				ok &= type == 3 ? t.optString("type").contains(SJB_TYPE[0])
						: t.optString("type").equals(SJB_TYPE[(int) type - 3]);
			}
			if (ok && text.contains(key) && places.contains(city)) {
				list.add(t);
			}
		}
		if (type == 2) {
			Collections.sort(list, Comparator.comparingInt((JSONObject t) -> -(t.optInt("upCount")
					+ s.findAll("joins", "tripID", t.optLong("id")).size())));
		}
		return list;
	}

	/** TD-list 的一项 */
	private JSONObject tripOut(JSONObject t) throws JSONException {
		JSONObject u = s.user(t.optLong("userID"));
		if (u == null) {
			u = new JSONObject();
		}
		JSONObject o = obj("id", t.getLong("id"), "userID", t.optLong("userID"), "days", t.optInt("days"),
				"joinCount", s.findAll("joins", "tripID", t.getLong("id")).size(), "status", t.optInt("status"),
				"userName", u.optString("nickname"), "userPic", u.optString("pic"), "userSex", u.optString("sex"),
				"groupID", u.optInt("groupid"));
		for (String k : "title type content createTime startTime endTime endWay payWay startPlace endPlace planDescripte more"
				.split(" ")) {
			o.put(k, t.optString(k));
		}
		for (String k : "isDaRen isGuiZu isOuXiang isQianYue isTiYanShi isVIP".split(" ")) {
			o.put(k, u.optBoolean(k));
		}
		return o;
	}

	private JSONObject join(long tripId, long uid) {
		for (JSONObject j : s.findAll("joins", "tripID", tripId)) {
			if (j.optLong("userID") == uid) {
				return j;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- 旅行秀（shows）与照片

	private void shows() {
		// aid 为 0 时新建，否则修改自己的秀；返回秀 id，"0" 失败
		ops.put("UpdateActivity", p -> {
			JSONObject u = s.user(l(p, "uid"));
			JSONObject sh = s.find("shows", l(p, "aid"));
			if (u == null || (l(p, "aid") != 0 && (sh == null || sh.optLong("userID") != u.getLong("id")))) {
				return "0";
			}
			boolean created = sh == null;
			if (created) {
				sh = s.add("shows", obj("userID", u.getLong("id")));
			}
			sh.put("name", p(p, "title")).put("summary", p(p, "description")).put("areaName", p(p, "address"))
					.put("startTime", p(p, "startTime")).put("endTime", p(p, "endTime")).put("way", p(p, "way"))
					.put("status", l(p, "status")).put("lng", d(p, "Longitude")).put("lat", d(p, "Latitude"));
			if (created) {
				s.add("dynamics", obj("userID", u.getLong("id"), "type", 19, "refID", sh.getLong("id"), "content",
						"发布了旅行秀《" + p(p, "title") + "》", "Pic", ""));
			}
			return id(sh);
		});
		ops.put("GetSearchList", p -> arr(page(shows(l(p, "uid"), kw(p, "keywords"), "", false), p, "pageindex",
				"pagesize", l(p, "tid")), this::showOut));
		ops.put("GetSearchListXj", p -> arr(page(shows(0, kw(p, "keywords"), kw(p, "cityname"), false), p,
				"pageindex", "pagesize", l(p, "tid")), this::showOut));
		// 推荐：有封面的秀
		ops.put("GetRecommendListNew", p -> arr(page(shows(l(p, "uid"), "", "", true), p, "pageindex", "pagesize",
				l(p, "tid")), this::showOut));
		ops.put("GetTravleListFoeKey", p -> arr(page(shows(0, kw(p, "keywords"), "", false), p, "pageindex",
				"pagesize", 0), this::showOut));
		ops.put("GetDetail", p -> {
			JSONObject sh = s.find("shows", l(p, "id"));
			if (sh == null) {
				return "0";
			}
			JSONArray items = new JSONArray();
			int comments = 0;
			for (JSONObject ph : s.findAll("photos", "showID", sh.getLong("id"))) {
				JSONObject o = photoOut(ph);
				comments += o.getInt("commentCount");
				items.put(o);
			}
			JSONObject o = showOut(sh);
			return o.put("memberID", sh.optLong("userID")).put("comentCount", comments)
					.put("hits", s.findAll("collects", "showID", sh.getLong("id")).size()).put("items", items).toString();
		});
		ops.put("GetPicDetail", p -> {
			JSONObject ph = s.find("photos", l(p, "picid"));
			return ph == null ? "0" : photoOut(ph).toString();
		});
		// UploadService 上传照片后登记：picURL 为上传的 key；返回照片 id，"0" 失败
		ops.put("InsertPic_New", p -> {
			JSONObject u = s.user(l(p, "UID")), sh = s.find("shows", l(p, "actID"));
			String key = p(p, "picURL");
			if (u == null || sh == null || sh.optLong("userID") != u.getLong("id") || key.isEmpty()) {
				return "0";
			}
			String pic = base + "/" + key + "-a_s.jpg";
			JSONObject ph = s.add("photos", obj("showID", sh.getLong("id"), "userID", u.getLong("id"), "key", key,
					"pic", pic, "description", p(p, "content"), "lng", d(p, "x"), "lat", d(p, "y"), "placeName",
					p(p, "placeName")));
			if (sh.optString("pic").isEmpty()) {
				sh.put("pic", base + "/" + key + "-a_list.jpg");
			}
			s.add("dynamics", obj("userID", u.getLong("id"), "type", 10, "refID", ph.getLong("id"), "content",
					"上传了照片<img src=\"" + pic + "\"/>", "Pic", pic));
			return id(ph);
		});
		ops.put("UpdateImageDetail", p -> {
			JSONObject ph = s.find("photos", l(p, "aid"));
			if (ph == null) {
				return "0";
			}
			ph.put("description", p(p, "content"));
			return "1";
		});
		ops.put("UpdateCover", p -> {
			JSONObject sh = s.find("shows", l(p, "aid"));
			if (sh == null || p(p, "pic").isEmpty()) {
				return "0";
			}
			sh.put("pic", p(p, "pic").replace("-a_s.jpg", "-a_list.jpg"));
			return "1";
		});
		ops.put("DeletePicv29", p -> {
			JSONObject ph = s.find("photos", l(p, "pid"));
			if (ph == null || ph.optLong("userID") != l(p, "memberid")) {
				return "0";
			}
			s.table("photos").remove(ph);
			JSONObject sh = s.find("shows", ph.optLong("showID"));
			if (sh != null && sh.optString("pic").replace("-a_list.jpg", "-a_s.jpg").equals(ph.optString("pic"))) {
				List<JSONObject> rest = s.findAll("photos", "showID", sh.getLong("id"));
				sh.put("pic", rest.isEmpty() ? "" : rest.get(0).optString("pic").replace("-a_s.jpg", "-a_list.jpg"));
			}
			return "1";
		});
		// 收藏秀："1" 已收藏，"0" 收藏过
		ops.put("AttentionYueYoo", p -> {
			long uid = l(p, "uid"), sid = l(p, "yueyooid");
			if (s.user(uid) == null || s.find("shows", sid) == null) {
				return "-1";
			}
			for (JSONObject c : s.findAll("collects", "userID", uid)) {
				if (c.optLong("showID") == sid) {
					return "0";
				}
			}
			s.add("collects", obj("userID", uid, "showID", sid));
			return "1";
		});
		ops.put("GetAttentionYueYooList", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : desc(s.findAll("collects", "userID", l(p, "uid")))) {
				if (s.find("shows", c.optLong("showID")) != null) {
					list.add(s.find("shows", c.optLong("showID")));
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", 0), sh -> {
				JSONObject o = showOut(sh);
				return obj("id", sh.getLong("id"), "title", o.get("name"), "summary", o.get("summary"), "way",
						o.get("way"), "userid", o.get("userID"), "username", o.get("userName"), "userpic",
						o.get("userPic"));
			});
		});
		// 举报："0" 举报过，"-1" 无此用户，否则为举报 id
		ops.put("InsertReport", p -> {
			for (JSONObject r : s.findAll("reports", "userID", l(p, "userid"))) {
				if (r.optLong("type") == l(p, "type") && r.optLong("checkID") == l(p, "checkid")) {
					return "0";
				}
			}
			if (s.user(l(p, "userid")) == null) {
				return "-1";
			}
			return id(s.add("reports", obj("userID", l(p, "userid"), "type", l(p, "type"), "checkID",
					l(p, "checkid"))));
		});
	}

	/** 秀列表（新的在前）：uid 不为 0 时只列其秀；key 查名称、简介、地点，city 查地点 */
	private List<JSONObject> shows(long uid, String key, String city, boolean withCover) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject sh : desc(s.table("shows"))) {
			String text = sh.optString("name") + "\n" + sh.optString("summary") + "\n" + sh.optString("areaName");
			if ((uid == 0 || sh.optLong("userID") == uid) && text.contains(key)
					&& sh.optString("areaName").contains(city) && (!withCover || !sh.optString("pic").isEmpty())) {
				list.add(sh);
			}
		}
		return list;
	}

	/** SH-list 的一项 */
	private JSONObject showOut(JSONObject sh) throws JSONException {
		JSONObject u = s.user(sh.optLong("userID"));
		return obj("id", sh.getLong("id"), "userID", sh.optLong("userID"), "userName",
				u == null ? "" : u.optString("nickname"), "userPic", u == null ? "" : u.optString("pic"), "name",
				sh.optString("name"), "summary", sh.optString("summary"), "pic", sh.optString("pic"), "areaName",
				sh.optString("areaName"), "way", sh.optString("way"), "createTime", sh.optString("createTime"));
	}

	/** PHOTO 形状 */
	private JSONObject photoOut(JSONObject ph) throws JSONException {
		return obj("picID", ph.getLong("id"), "actID", ph.optLong("showID"), "memberID", ph.optLong("userID"),
				"pic", ph.optString("pic"), "description", ph.optString("description"), "upCount",
				ph.optInt("upCount"), "commentCount", comments(2, ph.getLong("id")).size(), "longItude",
				ph.optDouble("lng", 0), "latItude", ph.optDouble("lat", 0), "placeName", ph.optString("placeName"));
	}

	// ---------------------------------------------------------------- 评论（refType 11 约游，2 照片）

	private void comments() {
		// 约游评论回 "1"（YueYooDetail 只认 "1"），其它回新评论 id（ShowCommentList 取作 id）
		ops.put("Create_New", p -> {
			JSONObject u = s.user(l(p, "memberID"));
			long type = l(p, "refType"), ref = l(p, "refID"), to = l(p, "tomemberid");
			JSONObject target = s.find(type == 11 ? "trips" : "photos", ref);
			if (u == null || target == null || p(p, "content").isEmpty()) {
				return "0";
			}
			JSONObject c = s.add("comments", obj("userID", u.getLong("id"), "refType", type, "refID", ref,
					"content", p(p, "content"), "toID", to));
			long owner = target.optLong("userID");
			for (long who : new long[] { owner, to == owner ? 0 : to }) {
				if (who != 0 && who != u.getLong("id")) {
					notice(type == 11 ? 1 : 5, ref, u.getLong("id"), who, "评论通知",
							u.optString("nickname") + "：" + p(p, "content"));
				}
			}
			s.add("dynamics", obj("userID", u.getLong("id"), "type", 11, "refID", ref, "content", p(p, "content"),
					"Pic", ""));
			return type == 11 ? "1" : id(c);
		});
		// createTime 不为空时只列比它早的评论
		ops.put("GetComMentList", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : comments(l(p, "refType"), l(p, "refID"))) {
				if (p(p, "createTime").isEmpty() || c.optString("createTime").compareTo(p(p, "createTime")) < 0) {
					list.add(c);
				}
			}
			return arr(p(p, "createTime").isEmpty() ? page(list, p, "pageindex", "pagesize", 0)
					: list.subList(0, (int) Math.min(list.size(), Math.max(1, l(p, "pagesize")))), this::commentOut);
		});
		// 自己发的和回复给自己的评论
		ops.put("GetMyCommentList", p -> {
			long uid = l(p, "uid");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : desc(s.table("comments"))) {
				if (c.optLong("userID") == uid || c.optLong("toID") == uid) {
					list.add(c);
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", 0), this::commentOut);
		});
	}

	/** 某对象的评论，新的在前 */
	private List<JSONObject> comments(long refType, long refId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : desc(s.findAll("comments", "refID", refId))) {
			if (c.optLong("refType") == refType) {
				list.add(c);
			}
		}
		return list;
	}

	private JSONObject commentOut(JSONObject c) throws JSONException {
		JSONObject u = s.user(c.optLong("userID"));
		return obj("id", c.getLong("id"), "uid", c.optLong("userID"), "nickname",
				u == null ? "" : u.optString("nickname"), "userpic", u == null ? "" : abs(u.optString("pic")),
				"content", c.optString("content"), "createTime", c.optString("createTime"), "refID",
				c.optLong("refID"), "refType", c.optInt("refType"));
	}

	// ---------------------------------------------------------------- 景点（places）与梦想之地（dreams）

	private void places() {
		Op dreamList = p -> {
			List<JSONObject> list;
			if (l(p, "type") == 0) {
				list = s.findAll("dreams", "memberID", l(p, "memberID"));
			} else {
				list = new ArrayList<JSONObject>(s.table("places"));
				Collections.sort(list, Comparator.comparingInt((JSONObject pl) -> -dreamers(pl)));
			}
			if (p.containsKey("pagesize")) {
				list = page(list, p, "pageindex", "pagesize", 0);
			}
			return arr(list, r -> {
				boolean dream = r.has("memberID");
				JSONObject pl = dream ? placeOf(r) : r;
				if (pl == null) {
					pl = new JSONObject();
				}
				return obj("id", r.getLong("id"), "place", dream ? r.optString("place") : r.optString("name"),
						"count", dreamers(dream ? r : pl), "ImgUrl", pl.optString("pic"), "Starts",
						pl.optInt("stars"), "Price", pl.optDouble("price", 0), "isgo",
						dream ? r.optString("isgo") : "0", "wd", dream ? r.optDouble("wd", 0) : pl.optDouble("wd", 0),
						"jd", dream ? r.optDouble("jd", 0) : pl.optDouble("jd", 0));
			});
		};
		ops.put("GetDreamPlaceLsit", dreamList);
		ops.put("GetDreamPlaceLsitV45", dreamList);
		// 把推荐景点加入我的梦想之地：">0" 新 id，"0" 失败，"-1" 已加过
		ops.put("AdddreamPlace", p -> {
			JSONObject pl = s.find("places", l(p, "did"));
			String name = pl != null ? pl.optString("name") : p(p, "dreamplace");
			return addDream(l(p, "memberID"), name, pl, "0", pl == null ? 0 : pl.optDouble("jd", 0),
					pl == null ? 0 : pl.optDouble("wd", 0));
		});
		ops.put("InsertDreamPlaceNew", p -> {
			List<JSONObject> same = s.findAll("places", "name", p(p, "place"));
			return addDream(l(p, "memberID"), p(p, "place"), same.isEmpty() ? null : same.get(0),
					String.valueOf(l(p, "isgo")), d(p, "jd"), d(p, "wd"));
		});
		ops.put("UpdateIsgo", p -> {
			JSONObject dr = s.find("dreams", l(p, "did"));
			if (dr == null) {
				return "0";
			}
			dr.put("isgo", "1");
			return "1";
		});
		ops.put("DeleteMyDreamPlace", p -> s.table("dreams").remove(s.find("dreams", l(p, "placeId"))) ? "1" : "0");
		ops.put("GetPlaceLsit", p -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject pl : s.table("places")) {
				if (pl.optString("name").contains(kw(p, "keyword"))) {
					list.add(pl);
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", 0), pl -> {
				String name = pl.optString("name");
				return obj("id", pl.getLong("id"), "placename", name, "activitycount", shows(0, "", name, false).size(),
						"commentcount", reviews("place", pl.getLong("id")).size(), "dreamyycount",
						trips(0, 0, "", name).size(), "starcount", pl.optInt("stars"), "pic", pl.optString("pic"),
						"wd", pl.optDouble("wd", 0), "jd", pl.optDouble("jd", 0));
			});
		});
		ops.put("GetPlaceNearbyListNew", p -> {
			final double lat = d(p, "y"), lng = d(p, "x");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject pl : s.table("places")) {
				if (pl.optString("name").contains(kw(p, "keyword"))) {
					list.add(pl);
				}
			}
			sortByDistance(list, lat, lng, "wd", "jd");
			return arr(page(list, p, "pageindex", "pagesize", 0), pl -> obj("ID", pl.getLong("id"), "pic",
					pl.optString("pic"), "countstart", String.valueOf(pl.optInt("stars")), "range",
					Double.parseDouble(km(lat, lng, pl.optDouble("wd", 0), pl.optDouble("jd", 0))), "price",
					pl.optDouble("price", 0), "name", pl.optString("name"), "point_y", pl.optDouble("wd", 0),
					"point_x", pl.optDouble("jd", 0)));
		});
		ops.put("PlaceComCount", p -> String.valueOf(reviews("place", l(p, "pid")).size()));
		ops.put("CollectionPlaceCount", p -> String.valueOf(s.findAll("placecollects", "placeID", l(p, "pid")).size()));
		// 关注景点：">0" 成功，"0" 失败或已关注
		ops.put("CollectionPlace", p -> {
			long uid = l(p, "uid"), pid = l(p, "pid");
			if (s.user(uid) == null || s.find("places", pid) == null) {
				return "0";
			}
			for (JSONObject c : s.findAll("placecollects", "userID", uid)) {
				if (c.optLong("placeID") == pid) {
					return "0";
				}
			}
			return id(s.add("placecollects", obj("userID", uid, "placeID", pid)));
		});
		// 景点攻略（GetPioComentLsit，pid 为景点 id）与企业点评（GetQYComentLsit，pid 为企业用户 id）
		ops.put("GetPioComentLsit", p -> reviewList("place", p));
		ops.put("GetQYComentLsit", p -> reviewList("company", p));
		ops.put("InsertPioComment", p -> addReview("place", p));
		ops.put("InsertQYComment", p -> addReview("company", p));
	}

	private String addDream(long uid, String name, JSONObject place, String isgo, double jd, double wd)
			throws JSONException {
		if (s.user(uid) == null || name.isEmpty()) {
			return "0";
		}
		for (JSONObject dr : s.findAll("dreams", "memberID", uid)) {
			if (dr.optString("place").equals(name)) {
				return "-1";
			}
		}
		return id(s.add("dreams", obj("memberID", uid, "place", name, "placeID",
				place == null ? 0 : place.getLong("id"), "isgo", isgo, "jd", jd, "wd", wd)));
	}

	/** 梦想之地对应的景点（按 placeID，再按名称），没有返回 null */
	private JSONObject placeOf(JSONObject dream) {
		JSONObject pl = s.find("places", dream.optLong("placeID"));
		if (pl == null) {
			List<JSONObject> same = s.findAll("places", "name", dream.optString("place"));
			pl = same.isEmpty() ? null : same.get(0);
		}
		return pl;
	}

	/** 把某景点（或同名梦想之地）列为梦想之地的人数 */
	private int dreamers(JSONObject placeOrDream) {
		String name = placeOrDream.has("memberID") ? placeOrDream.optString("place") : placeOrDream.optString("name");
		return name.isEmpty() ? 0 : s.findAll("dreams", "place", name).size();
	}

	private List<JSONObject> reviews(String kind, long pid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : desc(s.findAll("reviews", "pid", pid))) {
			if (r.optString("kind").equals(kind)) {
				list.add(r);
			}
		}
		return list;
	}

	private String reviewList(String kind, Map<String, String> p) throws Exception {
		return arr(page(reviews(kind, l(p, "pid")), p, "pageindex", "pagesize", 0), r -> {
			JSONObject u = s.user(r.optLong("userID"));
			return obj("id", r.getLong("id"), "nikename", u == null ? "" : u.optString("nickname"), "userpic",
					u == null ? "" : u.optString("pic"), "content", r.optString("content"), "consumption",
					r.optString("sf"), "star", r.optInt("score"), "createtime", r.optString("createTime"));
		});
	}

	/** 写攻略 / 点评："0" 失败，否则为 id */
	private String addReview(String kind, Map<String, String> p) throws JSONException {
		if (s.user(l(p, "memberID")) == null || p(p, "content").isEmpty()) {
			return "0";
		}
		return id(s.add("reviews", obj("kind", kind, "userID", l(p, "memberID"), "pid", l(p, "pid"), "score",
				l(p, "score"), "tags", p(p, "tags"), "sf", p(p, "sf"), "content", p(p, "content"))));
	}

	// ---------------------------------------------------------------- 私信、通知、动态、广告、版本

	private void messages() {
		// 返回消息 id，即发送时间（毫秒）；"0" 失败
		ops.put("Chat", p -> {
			JSONObject from = s.user(l(p, "fromid")), to = s.user(l(p, "toid"));
			if (from == null || to == null || p(p, "messages").isEmpty()) {
				return "0";
			}
			long time = s.now();
			s.add("messages", obj("time", time, "fID", from.getLong("id"), "toID", to.getLong("id"), "content",
					p(p, "messages")));
			return String.valueOf(time);
		});
		// refType 0 私信，1 通知（toID 为 0 的通知发给所有人）；只列 startDate 及以后的
		ops.put("FindAll", p -> {
			Date since = date(p(p, "startDate"));
			long uid = l(p, "userID");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : s.table(l(p, "refType") == 0 ? "messages" : "notices")) {
				if ((m.optLong("toID") == uid || (l(p, "refType") != 0 && m.optLong("toID") == 0))
						&& (since == null || m.optLong("time") >= since.getTime())) {
					list.add(m);
				}
			}
			return arr(page(list, p, "pageIndex", "pageSize", 0), m -> {
				JSONObject from = s.user(m.optLong("fID"));
				return obj("time", m.optLong("time"), "type", m.optInt("type"), "typeID", m.optLong("typeID"),
						"fID", m.optLong("fID"), "fName", from == null ? "" : from.optString("nickname"), "fPic",
						from == null ? "" : abs(from.optString("pic")), "toID", m.optLong("toID"), "title",
						m.optString("title"), "content", m.optString("content"));
			});
		});
		// 自己和关注的人的动态
		ops.put("GetEmotionList", p -> {
			long uid = l(p, "uid");
			Set<Long> who = new HashSet<Long>();
			who.add(uid);
			for (JSONObject u : followUsers(uid, 3)) {
				who.add(u.getLong("id"));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : desc(s.table("dynamics"))) {
				if (who.contains(e.optLong("userID"))) {
					list.add(e);
				}
			}
			return arr(page(list, p, "pageindex", "pagesize", 0), e -> {
				JSONObject u = s.user(e.optLong("userID"));
				return obj("userID", e.optLong("userID"), "userName", u == null ? "" : u.optString("nickname"),
						"userPic", u == null ? "" : abs(u.optString("pic")), "content", e.optString("content"), "Pic",
						e.optString("Pic"), "refID", e.optLong("refID"), "type", e.optInt("type"), "addTime",
						e.optString("createTime"));
			});
		});
		ops.put("GetSystemMessage", p -> {
			JSONObject m = s.find("sysmsgs", l(p, "id"));
			return m == null ? "0" : obj("ID", String.valueOf(m.getLong("id")), "content", m.optString("content"))
					.toString();
		});
		ops.put("GetAllAppADs", p -> arr(s.table("ads"), a -> obj("id", a.getLong("id"), "title",
				a.optString("title"), "type", a.optString("type"), "refId", a.optLong("refId"), "refType",
				a.optString("refType"), "picUrl", a.optString("picUrl"))));
		// 版本表最后一行比客户端新时 tag 为 1
		ops.put("VersionCheckNew", p -> {
			List<JSONObject> versions = s.table("versions");
			JSONObject last = versions.isEmpty() ? null : versions.get(versions.size() - 1);
			boolean newer = last != null && compareVersion(last.optString("number"), p(p, "number")) > 0;
			return obj("tag", newer ? 1 : 0, "content", newer ? last.optString("content") : "").toString();
		});
	}

	/** 发通知（FindAll refType 1） */
	private void notice(int type, long typeId, long from, long to, String title, String content)
			throws JSONException {
		s.add("notices", obj("type", type, "typeID", typeId, "fID", from, "toID", to, "title", title, "content",
				content));
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long m = k < x.length && x[k].matches("\\d+") ? Long.parseLong(x[k]) : 0;
			long n = k < y.length && y[k].matches("\\d+") ? Long.parseLong(y[k]) : 0;
			if (m != n) {
				return m > n ? 1 : -1;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- 小工具

	/** 参数文本，缺少或 nil 时为 "" */
	private static String p(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	/** 查询关键字：NetHelper 把 null 写成 "null" */
	private static String kw(Map<String, String> p, String key) {
		String v = p(p, key);
		return v.equals("null") ? "" : v;
	}

	private static long l(Map<String, String> p, String key) {
		try {
			return (long) Double.parseDouble(p(p, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double d(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(p(p, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim().isEmpty() ? "0" : text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String fmt(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static Date date(String text) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return new java.text.SimpleDateFormat(f, Locale.CHINA).parse(text);
			} catch (java.text.ParseException e) {
				// 试下一种
			}
		}
		return null;
	}

	private static String id(JSONObject row) throws JSONException {
		return String.valueOf(row.getLong("id"));
	}

	private String nick(long uid) {
		JSONObject u = s.user(uid);
		return u == null ? "" : u.optString("nickname");
	}

	/** 头像等路径加上本服务地址；已是完整地址或为空时不变 */
	private String abs(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int k = 0; k < kv.length; k += 2) {
			o.put((String) kv[k], kv[k + 1]);
		}
		return o;
	}

	private static String arr(List<JSONObject> rows, Row row) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(row.of(r));
		}
		return a.toString();
	}

	private static List<JSONObject> desc(List<JSONObject> rows) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows);
		Collections.reverse(list);
		return list;
	}

	/**
	 * 分页：cursor 不为 0 且在列表中时取它之后的 pagesize 项（列表接着上次最后一项往下翻），
	 * 否则取第 pageindex 页（从 1 起，0 也算第 1 页）
	 */
	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> p, String index, String size,
			long cursor) {
		long n = l(p, size) > 0 ? l(p, size) : list.size();
		int from = -1;
		for (int k = 0; cursor != 0 && k < list.size(); k++) {
			if (list.get(k).optLong("id") == cursor) {
				from = k + 1;
			}
		}
		if (from < 0) {
			from = (int) Math.min(list.size(), (Math.max(l(p, index), 1) - 1) * n);
		}
		return list.subList(from, (int) Math.min(list.size(), from + n));
	}

	private static void sortByDistance(List<JSONObject> list, final double lat, final double lng, final String latKey,
			final String lngKey) {
		Collections.sort(list, Comparator.comparingDouble((JSONObject r) -> distance(lat, lng, r.optDouble(latKey, 0),
				r.optDouble(lngKey, 0))));
	}

	/** 两点距离，千米，保留两位 */
	private static String km(double lat1, double lng1, double lat2, double lng2) {
		return String.format(Locale.US, "%.2f", distance(lat1, lng1, lat2, lng2));
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
