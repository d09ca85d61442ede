/*
 * Entity for one activity-feed item, holding the poster's id, name and picture, the text, an
 * image, the related object's id, the item type and the time; MDynamicDao persists it.
 */
package com.jalvilix.yueyoo.db;

import java.util.Date;

/**
 * 动态。
 */
public class MDynamic {

	/**
	 * Starts as null, so an insert leaves the key unbound and SQLite assigns the row id.
	 */
	private Long id;

	/**
	 * A primitive long, unlike the user id in the other entities, so it always fills the NOT NULL
	 * USER_ID column.
	 */
	private long userID = 0;// 用户ID

	private String userName = "";// 用户名

	private String userPic = "";// 用户头像

	private String content = "";// 内容

	private String pic = "";// 图片

	private long refID = 0;// 关联对象ID

	private int type = 0;// 动态类型

	/**
	 * Defaults to the time the object was constructed.
	 */
	private Date addTime = new Date();// 时间

	public MDynamic() {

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getRefID() {
		return refID;
	}

	public void setRefID(long refID) {
		this.refID = refID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
