/*
 * Plain entity holding one gift record: who sent it, who received it, the gift type, quantity,
 * price and time. MGiftDao maps each field to a column of the MGIFT table and back.
 */
package com.jalvilix.yueyoo.db;

import java.util.Date;

/**
 * 礼物记录。
 */
public class MGift {

	/**
	 * Left null on a new object, so MGiftDao binds no value for _id and SQLite assigns the row id,
	 * which updateKeyAfterInsert then writes back through setId.
	 */
	private Long id;

	private Long fromID = 0L;// 赠送者ID

	private String fromName = "";// 赠送者昵称

	private String fromPic = "";// 赠送者头像

	private String fromSex = "";// 赠送者性别

	private long toID = 0;// 接收者ID

	private String toName = "";// 接收者昵称

	private int type = 0;// 礼物类型

	private int amount = 0;// 数量

	private Double price = 0.0;// 价格

	/**
	 * Set to the moment the object is constructed. When a gift is loaded from the database, this
	 * default is replaced by the stored value, or by null if the column was empty.
	 */
	private Date createTime = new Date();// 赠送时间

	public MGift() {

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getFromID() {
		return fromID;
	}

	public void setFromID(Long fromID) {
		this.fromID = fromID;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromPic() {
		return fromPic;
	}

	public void setFromPic(String fromPic) {
		this.fromPic = fromPic;
	}

	public String getFromSex() {
		return fromSex;
	}

	public void setFromSex(String fromSex) {
		this.fromSex = fromSex;
	}

	public long getToID() {
		return toID;
	}

	public void setToID(long toID) {
		this.toID = toID;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
