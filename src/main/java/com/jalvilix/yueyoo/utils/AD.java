/*
 * Holds one advertisement entry filled in through setters; only the link fields refId and refType
 * can be read back, while id, title, type and url are write-only here.
 */
package com.jalvilix.yueyoo.utils;

/**
 * 广告：refType "1"为约游，"2"为旅行秀，refId为对应的id（0表示不跳转）。
 */
public class AD {

	private long id;
	private String title;
	private String type;
	private long refId;
	private String refType;
	private String url;

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getRefId() {
		return refId;
	}

	public void setRefId(long refId) {
		this.refId = refId;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
