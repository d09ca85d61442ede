/*
 * Entity for one coin (points) record, which MCoinDao reads and writes column by column.
 */
package com.jalvilix.yueyoo.db;

import java.util.Date;

/**
 * 硬币（积分）记录。
 */
public class MCoin {

	/**
	 * Starts as null, so an insert leaves the key unbound and SQLite assigns the row id.
	 */
	private Long id;

	private Long userId = 0L;// 用户ID

	private String name = "";// 名称

	private Double score = 0.0;// 分数

	/**
	 * A primitive int, so it is never null; this matches the NOT NULL STATUS column.
	 */
	private int status = 0;// 状态

	/**
	 * Defaults to the time the object was constructed.
	 */
	private Date createTime = new Date();// 时间

	public MCoin() {

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
