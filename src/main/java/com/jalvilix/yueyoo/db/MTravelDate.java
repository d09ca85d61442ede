/*
 * Holds one travel date posting as a plain greenDAO entity persisted by MTravelDateDao. It covers
 * the publisher's display details, route, timing, pricing fields and six 0-or-1 status flags. It
 * has no behaviour beyond getters and setters. Every field starts at a non-null default, but a row
 * read back from the database can set any String, any Date, the Long id or the Double lowPrice to
 * null. Unlike the show entity, it is not Parcelable.
 */
package com.jalvilix.yueyoo.db;

import java.util.Date;

/**
 * 约游（旅行约会）。
 */
public class MTravelDate {

	/**
	 * Boxed so the DAO can leave _id unbound when it is null. It starts at 0L, which the DAO binds
	 * as an explicit key of 0.
	 */
	private Long id = 0L;

	/**
	 * Primitive, so it can never be null; the DAO always binds it to a NOT NULL column.
	 */
	private long userID = 0;// 发布者ID

	private String title = "";// 标题

	private String type = "";// 类型

	private String content = "";// 内容

	/**
	 * The three dates default to the moment of construction and are stored by the DAO as epoch
	 * milliseconds.
	 */
	private Date startTime = new Date();// 出发时间

	private Date endTime = new Date();// 结束时间

	private Date createTime = new Date();// 发布时间

	/**
	 * Set and stored on its own; nothing in this class derives it from startTime and endTime.
	 */
	private int days = 0;// 天数

	private String arriveWay = "";// 出行方式

	private String payWay = "";// 付费方式

	private String startPlace = "";// 出发地

	private String endPlace = "";// 目的地

	private String planDescription = "";// 行程描述

	private String more = "";// 其他说明

	private String nickName = "";// 发布者昵称

	private String userPic = "";// 发布者头像

	private String userSex = "";// 发布者性别

	private int joinCount = 0;// 参加人数

	private int status = 0;// 状态

	/**
	 * The six flags are stored as 0 or 1 integers, and any non-zero stored value reads back as
	 * true.
	 */
	private boolean isDaRen = false;// 是否是达人

	private boolean isGuiZu = false;// 是否是贵族

	private boolean isOuXiang = false;// 是否是偶像

	private boolean isQianYue = false;// 是否签约

	private boolean isTiYanShi = false;// 是否是体验师

	private boolean isVIP = false;// 是否是VIP用户

	private int groupId = 0;// 企业类型

	private int autoLevel = 0;// 权限等级

	/**
	 * Kept as a String although it names a count, so the DAO stores it as TEXT and nothing here
	 * treats it as a number. giftCount follows the same rule.
	 */
	private String upCount = "";// 赞数

	private String price = "";// 价格

	private String wjUrl = "";// 问卷地址

	private String imgUrl = "";// 图片地址

	private int buyWay = 0;// 购买方式

	/**
	 * The only boxed number besides id. It maps to a nullable REAL column and can come back as
	 * null, so unboxing the getter's result into a double throws NullPointerException in that
	 * case.
	 */
	private Double lowPrice = 0.0;// 最低价

	/**
	 * perMoney and perPeople are plain ints stored in NOT NULL columns; nothing in this class
	 * combines them.
	 */
	private int perMoney = 0;// 每满人数减价

	private int perPeople = 0;// 减价的人数单位

	private String giftCount = "";// 礼物数

	public MTravelDate() {

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getArriveWay() {
		return arriveWay;
	}

	public void setArriveWay(String arriveWay) {
		this.arriveWay = arriveWay;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getStartPlace() {
		return startPlace;
	}

	public void setStartPlace(String startPlace) {
		this.startPlace = startPlace;
	}

	public String getEndPlace() {
		return endPlace;
	}

	public void setEndPlace(String endPlace) {
		this.endPlace = endPlace;
	}

	public String getPlanDescription() {
		return planDescription;
	}

	public void setPlanDescription(String planDescription) {
		this.planDescription = planDescription;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Boolean getters use the getIs prefix, and MTravelDateDao calls these exact names when
	 * binding and reading.
	 */
	public boolean getIsDaRen() {
		return isDaRen;
	}

	public void setIsDaRen(boolean isDaRen) {
		this.isDaRen = isDaRen;
	}

	public boolean getIsGuiZu() {
		return isGuiZu;
	}

	public void setIsGuiZu(boolean isGuiZu) {
		this.isGuiZu = isGuiZu;
	}

	public boolean getIsOuXiang() {
		return isOuXiang;
	}

	public void setIsOuXiang(boolean isOuXiang) {
		this.isOuXiang = isOuXiang;
	}

	public boolean getIsQianYue() {
		return isQianYue;
	}

	public void setIsQianYue(boolean isQianYue) {
		this.isQianYue = isQianYue;
	}

	public boolean getIsTiYanShi() {
		return isTiYanShi;
	}

	public void setIsTiYanShi(boolean isTiYanShi) {
		this.isTiYanShi = isTiYanShi;
	}

	public boolean getIsVIP() {
		return isVIP;
	}

	public void setIsVIP(boolean isVIP) {
		this.isVIP = isVIP;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getAutoLevel() {
		return autoLevel;
	}

	public void setAutoLevel(int autoLevel) {
		this.autoLevel = autoLevel;
	}

	public String getUpCount() {
		return upCount;
	}

	public void setUpCount(String upCount) {
		this.upCount = upCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWjUrl() {
		return wjUrl;
	}

	public void setWjUrl(String wjUrl) {
		this.wjUrl = wjUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getBuyWay() {
		return buyWay;
	}

	public void setBuyWay(int buyWay) {
		this.buyWay = buyWay;
	}

	public Double getLowPrice() {
		return lowPrice;
	}

	/**
	 * Accepts null, which the DAO then leaves unbound so that LOW_PRICE is stored as NULL.
	 */
	public void setLowPrice(Double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public int getPerMoney() {
		return perMoney;
	}

	public void setPerMoney(int perMoney) {
		this.perMoney = perMoney;
	}

	public int getPerPeople() {
		return perPeople;
	}

	public void setPerPeople(int perPeople) {
		this.perPeople = perPeople;
	}

	public String getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(String giftCount) {
		this.giftCount = giftCount;
	}
}
