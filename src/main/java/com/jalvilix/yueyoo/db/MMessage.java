/*
 * Private message object that can be stored in MMESSAGE through MMessageDao and passed between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must handle
 * the same eleven fields in the same order. CREATOR is the entry point the framework uses to
 * rebuild an instance from a parcel.
 */
package com.jalvilix.yueyoo.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvilix.yueyoo.utils.DateUtils;

import java.util.Date;

/**
 * 私信。id取发送时间的毫秒数。
 */
public class MMessage implements Parcelable {

	private Long id = 0L;

	private Long fromID = 0L;// 发送者ID

	private String fromName = "";// 发送者昵称

	private String fromPic = "";// 发送者头像

	private long toID = 0;// 接收者ID

	private String toName = "";// 接收者昵称

	private String toPic = "";// 接收者头像

	private String content = "";// 内容

	/**
	 * Defaults to the moment of creation. After a parcel round trip it holds whatever
	 * DateUtils.stringToDate returns for the string that DateUtils.dateToString produced.
	 */
	private Date sendTime = new Date();// 发送时间

	private int status = 0;// 状态

	private int parentID = 0;

	public MMessage() {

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

	public String getToPic() {
		return toPic;
	}

	public void setToPic(String toPic) {
		this.toPic = toPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. A parcel carries no field names,
	 * so swapping two reads of the same type would silently load one field's value into the other.
	 */
	private MMessage(Parcel in) {
		id = in.readLong();
		fromID = in.readLong();
		fromName = in.readString();
		fromPic = in.readString();
		toID = in.readLong();
		toName = in.readString();
		toPic = in.readString();
		content = in.readString();
		// 日期经DateUtils以字符串传递
		sendTime = DateUtils.stringToDate(in.readString());
		status = in.readInt();
		parentID = in.readInt();
	}

	/**
	 * Used by the framework to recreate messages; newArray only allocates a typed array of the
	 * given size, with every slot null.
	 */
	public static final Creator<MMessage> CREATOR = new Creator<MMessage>() {
		public MMessage createFromParcel(Parcel in) {
			return new MMessage(in);
		}

		public MMessage[] newArray(int size) {
			return new MMessage[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	/** 写入顺序必须与MMessage(Parcel)读取顺序一致 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeLong(fromID);
		out.writeString(fromName);
		out.writeString(fromPic);
		out.writeLong(toID);
		out.writeString(toName);
		out.writeString(toPic);
		out.writeString(content);
		out.writeString(DateUtils.dateToString(sendTime));
		out.writeInt(status);
		out.writeInt(parentID);
	}
}
