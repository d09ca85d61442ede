/*
 * Holds one user's profile, counters and flags as a mutable bean, and lets Android move it between
 * components by flattening it into a Parcel. Callers build an instance with one of the public
 * constructors and the setters. The framework then calls writeToParcel, which writes every field
 * in a fixed order, and CREATOR rebuilds a copy through the private Parcel constructor, which
 * reads the same fields back in that same order. Dates cross the Parcel as strings through
 * DateUtils and booleans as single bytes, while boxed numbers are unboxed into primitives. Every
 * field starts with a non-null default, so a freshly made instance can be written right away.
 */
package com.jalvilix.yueyoo.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvilix.yueyoo.utils.DateUtils;

import java.util.Date;

/**
 * The order of calls in writeToParcel and in MUser(Parcel) forms the whole parcel layout, since a
 * Parcel holds no field names. Adding, removing or retyping a field means changing the matching
 * write and read at the same position in both places. If they differ, every later field is read
 * from the wrong position and gets garbage values or fails.
 */
public class MUser implements Parcelable {

	/**
	 * Starts at zero rather than null because writeToParcel unboxes it with writeLong, and
	 * unboxing a null Long throws NullPointerException. The same holds for every Integer, Double
	 * and Boolean field below.
	 */
	private Long id = 0L;

	private String userName = "";

	private String nickName = "";

	private String password = "";// 账户密码

	private String realName = "";// 真实姓名

	private String userPic = "";// 用户头像

	private String sinaBlog = "";// 新浪微博地址

	private String qqBlog = "";// 腾讯微博地址

	private String email = "";// 用户邮箱

	private String description = "";// 个人描述

	private String tel = "";// 个人电话

	private String tags = "";// 用户标签

	private String dreams = "";// 用户梦想

	private String dreamsPlace = "";// 梦想地点

	private String birthDay = "";// 生日

	private String sex = "";// 性别

	/**
	 * Kept as a String, unlike the counters, so it crosses the Parcel through writeString and may
	 * be null without breaking the write.
	 */
	private String age = "";// 年龄

	/**
	 * Written and read with writeInt/readInt, so it must hold a non-null value when the object is
	 * parcelled.
	 */
	private Integer birthCity = 0;// 出生城市

	private Integer homeCity = 0;// 城市选择（当前所在城市）

	private String question = "";// 问题

	private String answer = "";// 答案

	private String idCards = "";// 身份证

	private String antiListen = "";// 防止偷听的数据

	/**
	 * Defaults to the moment this object is constructed. A copy rebuilt from a Parcel instead gets
	 * whatever DateUtils.stringToDate returns for the string written from this value.
	 */
	private Date regTime = new Date();// 注册时间

	private Date lastLogTime = new Date();// 最后登录时间

	private String lastIP = "";// 最后登录IP

	private Integer logCount = 0;// 登录次数

	private Integer inviteCount = 0;// 邀请次数

	private Integer includeCount = 0;// 粉丝数

	private Integer listenCount = 0;// 偷听总数

	private Integer broadCount = 0;// 广播总数

	private String vMoney = "";// V币钱包

	private Integer authLevel = 0;// 用户的权限等级

	private Integer status = 0;// 是否可用

	private String qqID = "";// QQ互联返回ID

	private String tencentID = "";// 腾讯微博返回ID

	private String sinaID = "";// 新浪微博返回ID

	private String credits = "";// 积分

	private String identificationPic = "";// 证件照

	private Date updateTime = new Date();// 更新时间

	private String payPal = "";

	private String certificationDesc = "";// 认证描述

	private String pwdModify = "";// 修改密码次数

	private String creditsLevel = "";// 积分等级

	private String experienceLevel = "";// 经验等级

	/**
	 * Crosses the Parcel as one byte, 1 for true and 0 for false. The same applies to the three
	 * flags that follow.
	 */
	private Boolean isDaRen = false;// 是否是达人

	private Boolean isOuXiang = false;// 是否是偶像

	private Boolean isGuiZu = false;// 是否是贵族

	private Boolean isVIP = false;// 是否是VIP用户

	private Date vipExpiredTime = new Date();// VIP用户的到期时间

	private String userBanner = "";// 用户个人中心的banner

	/**
	 * Latitude and longtitude are written with writeDouble and read with readDouble, so the
	 * coordinates keep their full double precision across the Parcel.
	 */
	private Double latitude = 0.0;// 纬度

	private Double longtitude = 0.0;// 经度

	private Long publishID = 0L;// 用户发广播的ID

	private String distance = "";// 两点之间的距离

	private Integer red = 0;// 红心表情

	private Integer blue = 0;

	private Integer cactus = 0;

	private Integer card = 0;

	private Double blueCount = 0.0;// 表情币

	private Double redCount = 0.0;// 表情币

	private Double coinCount = 0.0;// 金币

	private Integer zuqiuCount = 0;// 足球

	private Integer baiheCount = 0;// 情人节百合

	private Integer daliCount = 0;// 玫瑰

	private Integer groupId = 0;// 企业类型

	private String companyUrl = "";// 背景图

	/**
	 * Leaves every field at its declared default: strings empty, counters zero, flags false, and
	 * each Date set to the construction time.
	 */
	public MUser() {

	}

	/**
	 * Sets only the id and keeps all other defaults. A null argument is stored as given and makes
	 * writeToParcel throw when it unboxes the id.
	 */
	public MUser(Long id) {
		this.id = id;
	}

	/**
	 * Copies each argument straight into its field with no checks. The Date arguments are stored
	 * by reference, so this object shares those Date instances with the caller. Any null passed
	 * for a numeric or Boolean parameter stays null until writeToParcel unboxes it and throws
	 * NullPointerException.
	 */
	public MUser(Long id, String userName, String nickName, String password,
			String realName, String userPic, String sinaBlog, String qqBlog,
			String email, String description, String tel, String tags,
			String dreams, String dreamsPlace, String birthDay, String sex,
			String age, Integer birthCity, Integer homeCity, String question,
			String answer, String idCards, String antiListen, Date regTime,
			Date lastLogTime, String lastIP, Integer logCount,
			Integer inviteCount, Integer includeCount, Integer listenCount,
			Integer broadCount, String vMoney, Integer authLevel,
			Integer status, String qqID, String tencentID, String sinaID,
			String credits, String identificationPic, Date updateTime,
			String payPal, String certificationDesc, String pwdModify,
			String creditsLevel, String experienceLevel, Boolean isDaRen,
			Boolean isOuXiang, Boolean isGuiZu, Boolean isVIP,
			Date vipExpiredTime, String userBanner, Double latitude,
			Double longtitude, Long publishID, String distance, Integer red,
			Integer blue, Integer cactus, Integer card, Double blueCount,
			Double redCount, Double coinCount, Integer zuqiuCount,
			Integer baiheCount, Integer daliCount, Integer groupId,
			String companyUrl) {
		super();
		this.id = id;
		this.userName = userName;
		this.nickName = nickName;
		this.password = password;
		this.realName = realName;
		this.userPic = userPic;
		this.sinaBlog = sinaBlog;
		this.qqBlog = qqBlog;
		this.email = email;
		this.description = description;
		this.tel = tel;
		this.tags = tags;
		this.dreams = dreams;
		this.dreamsPlace = dreamsPlace;
		this.birthDay = birthDay;
		this.sex = sex;
		this.age = age;
		this.birthCity = birthCity;
		this.homeCity = homeCity;
		this.question = question;
		this.answer = answer;
		this.idCards = idCards;
		this.antiListen = antiListen;
		this.regTime = regTime;
		this.lastLogTime = lastLogTime;
		this.lastIP = lastIP;
		this.logCount = logCount;
		this.inviteCount = inviteCount;
		this.includeCount = includeCount;
		this.listenCount = listenCount;
		this.broadCount = broadCount;
		this.vMoney = vMoney;
		this.authLevel = authLevel;
		this.status = status;
		this.qqID = qqID;
		this.tencentID = tencentID;
		this.sinaID = sinaID;
		this.credits = credits;
		this.identificationPic = identificationPic;
		this.updateTime = updateTime;
		this.payPal = payPal;
		this.certificationDesc = certificationDesc;
		this.pwdModify = pwdModify;
		this.creditsLevel = creditsLevel;
		this.experienceLevel = experienceLevel;
		this.isDaRen = isDaRen;
		this.isOuXiang = isOuXiang;
		this.isGuiZu = isGuiZu;
		this.isVIP = isVIP;
		this.vipExpiredTime = vipExpiredTime;
		this.userBanner = userBanner;
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.publishID = publishID;
		this.distance = distance;
		this.red = red;
		this.blue = blue;
		this.cactus = cactus;
		this.card = card;
		this.blueCount = blueCount;
		this.redCount = redCount;
		this.coinCount = coinCount;
		this.zuqiuCount = zuqiuCount;
		this.baiheCount = baiheCount;
		this.daliCount = daliCount;
		this.groupId = groupId;
		this.companyUrl = companyUrl;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Accepts null, but a null id makes writeToParcel fail, so callers that parcel the user should
	 * pass a real value.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getSinaBlog() {
		return sinaBlog;
	}

	public void setSinaBlog(String sinaBlog) {
		this.sinaBlog = sinaBlog;
	}

	public String getQqBlog() {
		return qqBlog;
	}

	public void setQqBlog(String qqBlog) {
		this.qqBlog = qqBlog;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDreams() {
		return dreams;
	}

	public void setDreams(String dreams) {
		this.dreams = dreams;
	}

	public String getDreamsPlace() {
		return dreamsPlace;
	}

	public void setDreamsPlace(String dreamsPlace) {
		this.dreamsPlace = dreamsPlace;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public Integer getBirthCity() {
		return birthCity;
	}

	public void setBirthCity(Integer birthCity) {
		this.birthCity = birthCity;
	}

	public Integer getHomeCity() {
		return homeCity;
	}

	public void setHomeCity(Integer homeCity) {
		this.homeCity = homeCity;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	public String getAntiListen() {
		return antiListen;
	}

	public void setAntiListen(String antiListen) {
		this.antiListen = antiListen;
	}

	/**
	 * Returns the stored Date itself rather than a copy. Changing it through the returned
	 * reference changes this user's registration time too, and the same applies to the other Date
	 * getters.
	 */
	public Date getRegTime() {
		return regTime;
	}

	public void setRegTime(Date regTime) {
		this.regTime = regTime;
	}

	public Date getLastLogTime() {
		return lastLogTime;
	}

	public void setLastLogTime(Date lastLogTime) {
		this.lastLogTime = lastLogTime;
	}

	public String getLastIP() {
		return lastIP;
	}

	public void setLastIP(String lastIP) {
		this.lastIP = lastIP;
	}

	/**
	 * Boxed Integer; a value set to null here is returned as null and only fails later, at the
	 * writeInt call in writeToParcel.
	 */
	public Integer getLogCount() {
		return logCount;
	}

	public void setLogCount(Integer logCount) {
		this.logCount = logCount;
	}

	public Integer getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(Integer inviteCount) {
		this.inviteCount = inviteCount;
	}

	public Integer getIncludeCount() {
		return includeCount;
	}

	public void setIncludeCount(Integer includeCount) {
		this.includeCount = includeCount;
	}

	public Integer getListenCount() {
		return listenCount;
	}

	public void setListenCount(Integer listenCount) {
		this.listenCount = listenCount;
	}

	public Integer getBroadCount() {
		return broadCount;
	}

	public void setBroadCount(Integer broadCount) {
		this.broadCount = broadCount;
	}

	public String getVMoney() {
		return vMoney;
	}

	public void setVMoney(String vMoney) {
		this.vMoney = vMoney;
	}

	public Integer getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(Integer authLevel) {
		this.authLevel = authLevel;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getQqID() {
		return qqID;
	}

	public void setQqID(String qqID) {
		this.qqID = qqID;
	}

	public String getTencentID() {
		return tencentID;
	}

	public void setTencentID(String tencentID) {
		this.tencentID = tencentID;
	}

	public String getSinaID() {
		return sinaID;
	}

	public void setSinaID(String sinaID) {
		this.sinaID = sinaID;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public String getIdentificationPic() {
		return identificationPic;
	}

	public void setIdentificationPic(String identificationPic) {
		this.identificationPic = identificationPic;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getPayPal() {
		return payPal;
	}

	public void setPayPal(String payPal) {
		this.payPal = payPal;
	}

	public String getCertificationDesc() {
		return certificationDesc;
	}

	public void setCertificationDesc(String certificationDesc) {
		this.certificationDesc = certificationDesc;
	}

	public String getPwdModify() {
		return pwdModify;
	}

	public void setPwdModify(String pwdModify) {
		this.pwdModify = pwdModify;
	}

	public String getCreditsLevel() {
		return creditsLevel;
	}

	public void setCreditsLevel(String creditsLevel) {
		this.creditsLevel = creditsLevel;
	}

	public String getExperienceLevel() {
		return experienceLevel;
	}

	public void setExperienceLevel(String experienceLevel) {
		this.experienceLevel = experienceLevel;
	}

	public Boolean getIsDaRen() {
		return isDaRen;
	}

	/**
	 * A null stored here is kept until writeToParcel, where the conditional that converts it to a
	 * byte unboxes it and throws.
	 */
	public void setIsDaRen(Boolean isDaRen) {
		this.isDaRen = isDaRen;
	}

	public Boolean getIsOuXiang() {
		return isOuXiang;
	}

	public void setIsOuXiang(Boolean isOuXiang) {
		this.isOuXiang = isOuXiang;
	}

	public Boolean getIsGuiZu() {
		return isGuiZu;
	}

	public void setIsGuiZu(Boolean isGuiZu) {
		this.isGuiZu = isGuiZu;
	}

	public Boolean getIsVIP() {
		return isVIP;
	}

	public void setIsVIP(Boolean isVIP) {
		this.isVIP = isVIP;
	}

	public Date getVipExpiredTime() {
		return vipExpiredTime;
	}

	public void setVipExpiredTime(Date vipExpiredTime) {
		this.vipExpiredTime = vipExpiredTime;
	}

	public String getUserBanner() {
		return userBanner;
	}

	public void setUserBanner(String userBanner) {
		this.userBanner = userBanner;
	}

	/**
	 * Returns the stored Double; together with getLongtitude it gives the pair of coordinates
	 * carried through the Parcel.
	 */
	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(Double longtitude) {
		this.longtitude = longtitude;
	}

	public Long getPublishID() {
		return publishID;
	}

	public void setPublishID(Long publishID) {
		this.publishID = publishID;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Integer getRed() {
		return red;
	}

	public void setRed(Integer red) {
		this.red = red;
	}

	public Integer getBlue() {
		return blue;
	}

	public void setBlue(Integer blue) {
		this.blue = blue;
	}

	public Integer getCactus() {
		return cactus;
	}

	public void setCactus(Integer cactus) {
		this.cactus = cactus;
	}

	public Integer getCard() {
		return card;
	}

	public void setCard(Integer card) {
		this.card = card;
	}

	public Double getBlueCount() {
		return blueCount;
	}

	public void setBlueCount(Double blueCount) {
		this.blueCount = blueCount;
	}

	public Double getRedCount() {
		return redCount;
	}

	public void setRedCount(Double redCount) {
		this.redCount = redCount;
	}

	public Double getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(Double coinCount) {
		this.coinCount = coinCount;
	}

	public Integer getZuqiuCount() {
		return zuqiuCount;
	}

	public void setZuqiuCount(Integer zuqiuCount) {
		this.zuqiuCount = zuqiuCount;
	}

	public Integer getBaiheCount() {
		return baiheCount;
	}

	public void setBaiheCount(Integer baiheCount) {
		this.baiheCount = baiheCount;
	}

	public Integer getDaliCount() {
		return daliCount;
	}

	public void setDaliCount(Integer daliCount) {
		this.daliCount = daliCount;
	}

	/**
	 * Integer like the other counters, so it must be non-null before the user is parcelled.
	 */
	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	/**
	 * Rebuilds a user by reading values in exactly the order writeToParcel wrote them. It is
	 * private, so only CREATOR calls it. Each read moves the Parcel's position forward, so one
	 * missing or extra read shifts every field after it.
	 */
	private MUser(Parcel in) {
		id = in.readLong();
		userName = in.readString();
		nickName = in.readString();
		password = in.readString();
		realName = in.readString();
		userPic = in.readString();
		sinaBlog = in.readString();
		qqBlog = in.readString();
		email = in.readString();
		description = in.readString();
		tel = in.readString();
		tags = in.readString();
		dreams = in.readString();
		dreamsPlace = in.readString();
		birthDay = in.readString();
		sex = in.readString();
		age = in.readString();
		// readInt returns a primitive int that is boxed into the Integer field automatically. As a
		// result, a restored counter is never null even though the field type allows it.
		birthCity = in.readInt();
		homeCity = in.readInt();
		question = in.readString();
		answer = in.readString();
		idCards = in.readString();
		antiListen = in.readString();
		// Dates arrive as strings and are turned back into Date objects by DateUtils.stringToDate.
		// Its parsing must accept exactly what DateUtils.dateToString produced in writeToParcel,
		// or the restored time will differ.
		regTime = DateUtils.stringToDate(in.readString());
		lastLogTime = DateUtils.stringToDate(in.readString());
		lastIP = in.readString();
		logCount = in.readInt();
		inviteCount = in.readInt();
		includeCount = in.readInt();
		listenCount = in.readInt();
		broadCount = in.readInt();
		vMoney = in.readString();
		authLevel = in.readInt();
		status = in.readInt();
		qqID = in.readString();
		tencentID = in.readString();
		sinaID = in.readString();
		credits = in.readString();
		identificationPic = in.readString();
		updateTime = DateUtils.stringToDate(in.readString());
		payPal = in.readString();
		certificationDesc = in.readString();
		pwdModify = in.readString();
		creditsLevel = in.readString();
		experienceLevel = in.readString();
		// Only byte 1 maps to true and any other byte gives false. For example, a written 1
		// restores true and a written 0 restores false.
		isDaRen = in.readByte() == 1 ? true : false;
		isOuXiang = in.readByte() == 1 ? true : false;
		isGuiZu = in.readByte() == 1 ? true : false;
		isVIP = in.readByte() == 1 ? true : false;
		vipExpiredTime = DateUtils.stringToDate(in.readString());
		userBanner = in.readString();
		// Doubles come back bit for bit, so a latitude of 31.2304 written by writeToParcel is read
		// back as the same value.
		latitude = in.readDouble();
		longtitude = in.readDouble();
		publishID = in.readLong();
		distance = in.readString();
		red = in.readInt();
		blue = in.readInt();
		cactus = in.readInt();
		card = in.readInt();
		blueCount = in.readDouble();
		redCount = in.readDouble();
		coinCount = in.readDouble();
		zuqiuCount = in.readInt();
		baiheCount = in.readInt();
		daliCount = in.readInt();
		groupId = in.readInt();
		companyUrl = in.readString();
	}

	/**
	 * Android's Parcelable contract requires a public static CREATOR. The framework calls
	 * createFromParcel to rebuild one user and newArray when it unparcels an array or list of
	 * users.
	 */
	public static final Creator<MUser> CREATOR = new Creator<MUser>() {
		public MUser createFromParcel(Parcel in) {
			return new MUser(in);
		}

		// Returns an array of the requested size with every slot null; the framework fills the
		// slots afterwards.
		public MUser[] newArray(int size) {
			return new MUser[size];
		}
	};

	/**
	 * Zero says the flattened form carries no file descriptors or other special objects.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the same sequence that MUser(Parcel) reads them, and the flags argument is
	 * not used. Long, Integer, Double and Boolean fields are unboxed here, so any of them left
	 * null throws NullPointerException part way through the write. String fields may be null,
	 * because Parcel.writeString records null and readString returns it.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(userName);
		out.writeString(nickName);
		out.writeString(password);
		out.writeString(realName);
		out.writeString(userPic);
		out.writeString(sinaBlog);
		out.writeString(qqBlog);
		out.writeString(email);
		out.writeString(description);
		out.writeString(tel);
		out.writeString(tags);
		out.writeString(dreams);
		out.writeString(dreamsPlace);
		out.writeString(birthDay);
		out.writeString(sex);
		out.writeString(age);
		// Unboxes the Integer; a birthCity of 0 is written as the int 0 and restored as Integer 0.
		out.writeInt(birthCity);
		out.writeInt(homeCity);
		out.writeString(question);
		out.writeString(answer);
		out.writeString(idCards);
		out.writeString(antiListen);
		// Converted with DateUtils.dateToString so the Date travels as a string. The reader turns
		// it back with stringToDate at the same position.
		out.writeString(DateUtils.dateToString(regTime));
		out.writeString(DateUtils.dateToString(lastLogTime));
		out.writeString(lastIP);
		out.writeInt(logCount);
		out.writeInt(inviteCount);
		out.writeInt(includeCount);
		out.writeInt(listenCount);
		out.writeInt(broadCount);
		// The wallet value is written with writeString, matching its String type, not as a number.
		out.writeString(vMoney);
		out.writeInt(authLevel);
		out.writeInt(status);
		out.writeString(qqID);
		out.writeString(tencentID);
		out.writeString(sinaID);
		out.writeString(credits);
		out.writeString(identificationPic);
		out.writeString(DateUtils.dateToString(updateTime));
		out.writeString(payPal);
		out.writeString(certificationDesc);
		out.writeString(pwdModify);
		out.writeString(creditsLevel);
		out.writeString(experienceLevel);
		// Turns the Boolean into 1 or 0; for example, isDaRen true is written as byte 1, which the
		// reader maps back to true.
		out.writeByte((byte) (isDaRen ? 1 : 0));
		out.writeByte((byte) (isOuXiang ? 1 : 0));
		out.writeByte((byte) (isGuiZu ? 1 : 0));
		out.writeByte((byte) (isVIP ? 1 : 0));
		out.writeString(DateUtils.dateToString(vipExpiredTime));
		out.writeString(userBanner);
		// Written as raw doubles in latitude-then-longtitude order; swapping these two lines
		// without swapping the reads would exchange the coordinates on the receiving side.
		out.writeDouble(latitude);
		out.writeDouble(longtitude);
		out.writeLong(publishID);
		out.writeString(distance);
		out.writeInt(red);
		out.writeInt(blue);
		out.writeInt(cactus);
		out.writeInt(card);
		// Written as doubles to match the Double type of these fields; writing them with writeInt
		// would shift the layout for every later field.
		out.writeDouble(blueCount);
		out.writeDouble(redCount);
		out.writeDouble(coinCount);
		out.writeInt(zuqiuCount);
		out.writeInt(baiheCount);
		out.writeInt(daliCount);
		out.writeInt(groupId);
		// The last value written here is also the last one read in MUser(Parcel). A new field is
		// easiest to add after it in both methods, which keeps the earlier positions unchanged.
		out.writeString(companyUrl);
	}
}
