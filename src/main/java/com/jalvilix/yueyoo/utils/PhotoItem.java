/*
 * Pairs a media store id with an optional file path, which can be filled in later through setPath.
 */
package com.jalvilix.yueyoo.utils;

/**
 * 相册中的一张照片：媒体库id和文件路径（路径可以为null，用到时再按id查）。
 */
public class PhotoItem {

	private long photoID;
	private String path;

	public PhotoItem(long photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public long getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
