/*
 * Entity for one consumption coupon, holding its serial, description, source, status, face value,
 * remaining balance and three timestamps; MCouponDao persists it.
 */
package com.jalvilix.yueyoo.db;

import java.util.Date;

/**
 * 消费券。
 */
public class MCoupon {

	/**
	 * Starts at 0L rather than null, so an insert binds 0 as the key. The real id has to be set
	 * before inserting more than one coupon.
	 */
	private Long id = 0L;

	private String serial = "";// 券号

	private String description = "";// 描述

	private String source = "";// 来源

	/**
	 * A primitive int, so it is never null and always fills the NOT NULL STATUS column.
	 */
	private int status = 0;// 状态

	/**
	 * total and remain start at 0.0 but can become null when read back from NULL columns.
	 */
	private Double total = 0.0;// 面值

	private Double remain = 0.0;// 余额

	/**
	 * createTime, startTime and endTime all default to construction time. Until they are set, a
	 * new coupon starts and ends at the moment it was created.
	 */
	private Date createTime = new Date();// 创建时间

	private Date startTime = new Date();// 生效时间

	private Date endTime = new Date();// 到期时间

	public MCoupon() {

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Double getRemain() {
		return remain;
	}

	public void setRemain(Double remain) {
		this.remain = remain;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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
}
