/*
 * Holds one travel show, an album record, that is both a greenDAO entity stored by MShowDao and a
 * Parcelable passed between Android components. Every field starts at a non-null default: strings
 * are empty, numbers are zero and dates are the moment of construction. Rows read back by MShowDao
 * can replace those defaults with null. writeToParcel and the private Parcel constructor are a
 * pair that must visit the same fields in the same order, ending with the photo list, which only
 * the Parcel path carries.
 */
package com.jalvilix.yueyoo.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvilix.yueyoo.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 旅行秀（相册）。photoList不是数据库列，只随Parcel传递。
 */
public class MShow implements Parcelable {
	/** 还没有封面时的封面地址 */
	public static String EMPTY_COVER_URL = "http://www.sample-site.example/static/images/nocover.gif";

	/**
	 * Starts at 0L rather than null, so MShowDao binds 0 to the _id column for a freshly built
	 * show unless the caller sets null first.
	 */
	private Long id = 0L;

	private Long userID = 0L;// 用户ID

	private String nickName = "";

	private String userPic = "";// 用户头像

	private String title = "";// 标题

	private String summary = "";// 描述

	private String coverUrl = "";// 封面

	private String address = "";// 地点

	private double latitude = 0;// 纬度

	private double longtitude = 0;// 经度

	/**
	 * All four dates default to the time of construction; the database keeps them as milliseconds
	 * and the Parcel keeps them as strings.
	 */
	private Date startTime = new Date();// 开始时间

	private Date endTime = new Date();// 结束时间

	private String way = "";// 出行方式

	private Date createTime = new Date();// 创建时间

	private Date updateTime = new Date();// 更新时间

	private int commentCount = 0;// 评论数

	private int favoriteCount = 0;// 浏览数

	private int status = 0;

	/**
	 * The Parcel constructor relies on this initializer. Field initializers run before the
	 * constructor body, so readTypedList appends into an already existing empty list.
	 */
	private ArrayList<MPhoto> photoList = new ArrayList<MPhoto>();// 照片列表

	public MShow() {

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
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

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<MPhoto> getPhotoList() {
		return photoList;
	}

	/**
	 * Assigns the given reference without copying, so the caller and this show share the same list
	 * afterwards.
	 */
	public void setPhotoList(ArrayList<MPhoto> photoList) {
		this.photoList = photoList;
	}

	/**
	 * Rebuilds a show from the exact sequence writeToParcel produces: two longs, six strings, two
	 * doubles, two date strings, the way string, two more date strings, three ints and then the
	 * typed photo list. Moving any single read shifts every value after it into the wrong field.
	 */
	private MShow(Parcel in) {
		id = in.readLong();
		userID = in.readLong();
		nickName = in.readString();
		userPic = in.readString();
		title = in.readString();
		summary = in.readString();
		coverUrl = in.readString();
		address = in.readString();
		latitude = in.readDouble();
		longtitude = in.readDouble();
		// 日期经DateUtils以字符串传递
		startTime = DateUtils.stringToDate(in.readString());
		endTime = DateUtils.stringToDate(in.readString());
		way = in.readString();
		createTime = DateUtils.stringToDate(in.readString());
		updateTime = DateUtils.stringToDate(in.readString());
		commentCount = in.readInt();
		favoriteCount = in.readInt();
		status = in.readInt();
		// 照片列表也一起传递
		in.readTypedList(photoList, MPhoto.CREATOR);
	}

	/**
	 * Android calls createFromParcel when unmarshalling a show and newArray when it needs a typed
	 * array of them.
	 */
	public static final Creator<MShow> CREATOR = new Creator<MShow>() {
		public MShow createFromParcel(Parcel in) {
			return new MShow(in);
		}

		public MShow[] newArray(int size) {
			return new MShow[size];
		}
	};

	@Override
	public int describeContents() {
		// Nothing written holds a file descriptor, so no content flags are reported.
		return 0;
	}

	/** 写入顺序必须与MShow(Parcel)读取顺序一致 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeLong(userID);
		out.writeString(nickName);
		out.writeString(userPic);
		out.writeString(title);
		out.writeString(summary);
		out.writeString(coverUrl);
		out.writeString(address);
		out.writeDouble(latitude);
		out.writeDouble(longtitude);
		out.writeString(DateUtils.dateToString(startTime));
		out.writeString(DateUtils.dateToString(endTime));
		out.writeString(way);
		out.writeString(DateUtils.dateToString(createTime));
		out.writeString(DateUtils.dateToString(updateTime));
		out.writeInt(commentCount);
		out.writeInt(favoriteCount);
		out.writeInt(status);
		// Written last to match the final readTypedList; each photo is written through MPhoto's
		// own Parcelable code.
		out.writeTypedList(photoList);
	}
}
