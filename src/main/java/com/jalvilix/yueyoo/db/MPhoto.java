/*
 * Holds one photo's record (owner and album ids, image and file URLs, note, counters, coordinates,
 * place, status and three share flags) and carries it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor form a matched pair that writes and reads the
 * same fields in the same order. CREATOR is the entry point the platform calls to rebuild an
 * instance from a Parcel.
 */
package com.jalvilix.yueyoo.db;

import android.os.Parcel;
import android.os.Parcelable;

public class MPhoto implements Parcelable {
	public static String EMPTY_PHOTO_URL = "http://www.sample-site.example/static/images/nothing.gif";
	/**
	 * Every field starts at zero, an empty string or false, so an object built with the
	 * no-argument constructor holds no nulls and can be written to a Parcel straight away.
	 */
	private Long id = 0L;
	private long showID = 0;//相册ID
	private Long userID = 0L;//用户ID
	private String photoUrl = "";
	private String summary = "";//note
	private Integer upCount = 0;
	private Integer commentCount = 0;
	private Double longtitude = 0.0;
	private Double latitude = 0.0;
	private String place = "";
	private Integer status = 0;
	private String fileUrl = "";
	private Boolean shareToQZone = false;//分享到qzone
	private Boolean shareToSina = false;//分享到新浪微博
    private Boolean shareToWechat = false;
	/**
	 * Leaves every field at its default; the comment list screen builds a photo this way and then
	 * sets only the id.
	 */
	public MPhoto(){
		
	}
	public MPhoto(Long id) {
		super();
		this.id = id;
	}

	/**
	 * Assigns every field exactly as given. A null for any boxed number or flag is stored as is,
	 * and writeToParcel would then fail when it unboxes that field.
	 */
	public MPhoto(Long id, long showID, Long userID, String photoUrl,
			String summary, Integer upCount, Integer commentCount,
			Double longtitude, Double latitude, String place, Integer status,String fileUrl,Boolean shareToQZone,Boolean shareToSina,Boolean shareToWechat) {
		super();
		this.id = id;
		this.showID = showID;
		this.userID = userID;
		this.photoUrl = photoUrl;
		this.summary = summary;
		this.upCount = upCount;
		this.commentCount = commentCount;
		this.longtitude = longtitude;
		this.latitude = latitude;
		this.place = place;
		this.status = status;
		this.fileUrl = fileUrl;
		this.shareToQZone = shareToQZone;
		this.shareToSina = shareToSina;
        this.shareToWechat = shareToWechat;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public long getShowID() {
		return showID;
	}
	public void setShowID(long showID) {
		this.showID = showID;
	}
	public Long getUserID() {
		return userID;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public Integer getUpCount() {
		return upCount;
	}
	public void setUpCount(Integer upCount) {
		this.upCount = upCount;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public Double getLongtitude() {
		return longtitude;
	}
	public void setLongtitude(Double longtitude) {
		this.longtitude = longtitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	/**
	 * Returns 0 because no field is a file descriptor, which is the only case this flag reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public Boolean getShareToQZone() {
		return shareToQZone;
	}
	public void setShareToQZone(Boolean shareToQZone) {
		this.shareToQZone = shareToQZone;
	}
	public Boolean getShareToSina() {
		return shareToSina;
	}
	public void setShareToSina(Boolean shareToSina) {
		this.shareToSina = shareToSina;
	}

    public Boolean getShareToWechat() {
        return shareToWechat;
    }

    public void setShareToWechat(Boolean shareToWechat) {
        this.shareToWechat = shareToWechat;
    }

    /**
     * The Parcelable contract requires this exact name. createFromParcel hands the Parcel to the
     * private constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<MPhoto> CREATOR = new Parcelable.Creator<MPhoto>() {
        public MPhoto createFromParcel(Parcel in) {
            return new MPhoto(in);
        }

        public MPhoto[] newArray(int size) {
            return new MPhoto[size];
        }
    };
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side only shifts every later read and corrupts the rebuilt object.
	 */
	private MPhoto(Parcel in){
		this.id = in.readLong();
		this.showID = in.readLong();
    	this.userID = in.readLong();
    	this.photoUrl = in.readString();
    	this.summary = in.readString();
    	this.upCount = in.readInt();
    	this.commentCount = in.readInt();
    	this.longtitude = in.readDouble();
    	this.latitude = in.readDouble();
    	this.place = in.readString();
    	this.status = in.readInt();
    	this.fileUrl = in.readString();
    	// Each flag travels as one byte, and any value other than 1 reads back as false.
    	this.shareToQZone = in.readByte() == 1;
    	this.shareToSina = in.readByte() == 1;
        this.shareToWechat = in.readByte() == 1;
	}
	
	/**
	 * Every boxed Long, Integer, Double and Boolean is unboxed here, so each must be non-null.
	 * Strings may be null, because writeString accepts null and readString gives it back. flags is
	 * ignored.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.id);
		out.writeLong(this.showID);
		out.writeLong(this.userID);
		out.writeString(this.photoUrl);
		out.writeString(this.summary);
		out.writeInt(this.upCount);
		out.writeInt(this.commentCount);
		out.writeDouble(this.longtitude);
		out.writeDouble(this.latitude);
		out.writeString(this.place);
		out.writeInt(this.status);
		out.writeString(this.fileUrl);
		out.writeByte((byte) (shareToQZone ? 1 : 0)); //true -> 1
		out.writeByte((byte) (shareToSina ? 1 : 0));  //true -> 1
        out.writeByte((byte) (shareToWechat ? 1 : 0));
	}
	
	
	
}
