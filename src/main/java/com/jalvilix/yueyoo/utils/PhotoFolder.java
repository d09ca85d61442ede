/*
 * Groups photos under one folder name, with a cover photo id and a sorted flag. getCount reads the
 * live list, so items added through getBitList are counted immediately.
 */
package com.jalvilix.yueyoo.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：名称、封面照片的媒体库id和其中的照片。
 */
public class PhotoFolder {

	private String name;
	private long bitmap;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();
	/**
	 * This flag is only stored and read here; nothing in this class sorts the list.
	 */
	private boolean sort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 照片数 */
	public int getCount() {
		return bitList.size();
	}

	/** 封面照片的媒体库id（用于取缩略图） */
	public long getBitmap() {
		return bitmap;
	}

	public void setBitmap(long bitmap) {
		this.bitmap = bitmap;
	}

	/** 文件夹中的照片，往里添加即可 */
	public List<PhotoItem> getBitList() {
		return bitList;
	}

	/** 是否已经排过序 */
	public boolean getSort() {
		return sort;
	}

	public void setSrot(boolean sort) {
		this.sort = sort;
	}
}
