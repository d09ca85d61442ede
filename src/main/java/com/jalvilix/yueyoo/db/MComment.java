/*
 * Entity for one comment, holding the author's id, nickname and picture, the text, the commented
 * object's id and type, and the time; MCommentDao persists it.
 */
package com.jalvilix.yueyoo.db;

import java.util.Date;

/**
 * 评论。
 */
public class MComment {

	/**
	 * Starts at 0L rather than null, so an insert binds 0 as the key instead of letting SQLite
	 * assign one. A distinct id has to be set before each new comment is inserted.
	 */
	private Long id = 0L;

	private Long userID = 0L;// 评论者ID

	private String nickName = "";// 评论者昵称

	private String userPic = "";// 评论者头像

	private String content = "";// 内容

	/**
	 * refID and type are primitives stored in NOT NULL columns, so they always read back as
	 * numbers and never as null.
	 */
	private long refID = 0;// 评论对象ID

	private int type = 0;// 评论对象类型

	/**
	 * Defaults to the time the object was constructed.
	 */
	private Date createTime = new Date();// 评论时间

	public MComment() {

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
