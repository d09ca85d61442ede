/*
 * Maps MPhoto objects to the fifteen-column MPHOTO SQLite table through greenDAO's AbstractDao.
 * Column order is shared by createTable, Properties, bindValues, both readEntity methods and the
 * MPhoto constructor that the first readEntity calls, so a change to one must be made in all of
 * them. Most fields are boxed and may be null, in which case they are stored as SQL NULL. The
 * three Boolean share flags are kept as 0 or 1 integers. After an insert, updateKeyAfterInsert
 * writes the new row id back into the photo.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MPHOTO.
 * 照片表
 */
public class MPhotoDao extends AbstractDao<MPhoto, Long> {

	public static final String TABLENAME = "MPHOTO";

	/**
	 * Properties of entity MPhoto.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Positions in Properties are cursor offsets and, plus one, bind indexes. For example,
		 * ShareToSina at 13 is read from offset + 13 and bound at index 14.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * showID is the only non-key property with a primitive type, which is why SHOW_ID alone is
		 * NOT NULL in createTable.
		 */
		public final static Property ShowID = new Property(1, long.class, "showID", false, "SHOW_ID");
		public final static Property UserID = new Property(2, Long.class, "userID", false, "USER_ID");
		public final static Property PhotoUrl = new Property(3, String.class, "photoUrl", false, "PHOTO_URL");
		public final static Property Summary = new Property(4, String.class, "summary", false, "SUMMARY");
		public final static Property UpCount = new Property(5, Integer.class, "upCount", false, "UP_COUNT");
		public final static Property CommentCount = new Property(6, Integer.class, "commentCount", false, "COMMENT_COUNT");
		public final static Property Longtitude = new Property(7, Double.class, "longtitude", false, "LONGTITUDE");
		public final static Property Latitude = new Property(8, Double.class, "latitude", false, "LATITUDE");
		public final static Property Place = new Property(9, String.class, "place", false, "PLACE");
		public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
		public final static Property FileUrl = new Property(11, String.class, "fileUrl", false, "FILE_URL");
		public final static Property ShareToQZone = new Property(12, Boolean.class, "shareToQZone", false, "SHARE_TO_QZONE");
		public final static Property ShareToSina = new Property(13, Boolean.class, "shareToSina", false, "SHARE_TO_SINA");
		public final static Property ShareToWechat = new Property(14, Boolean.class, "shareToWechat", false, "SHARE_TO_WECHAT");
	};


	public MPhotoDao(DaoConfig config) {
		super(config);
	}

	public MPhotoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// SQLite has no boolean column type, so the three share columns are plain INTEGER.
		db.execSQL("CREATE TABLE " + constraint + "'MPHOTO' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'SHOW_ID' INTEGER NOT NULL ," + // 1: showID
				"'USER_ID' INTEGER," + // 2: userID
				"'PHOTO_URL' TEXT," + // 3: photoUrl
				"'SUMMARY' TEXT," + // 4: summary
				"'UP_COUNT' INTEGER," + // 5: upCount
				"'COMMENT_COUNT' INTEGER," + // 6: commentCount
				"'LONGTITUDE' REAL," + // 7: longtitude
				"'LATITUDE' REAL," + // 8: latitude
				"'PLACE' TEXT," + // 9: place
				"'STATUS' INTEGER," + // 10: status
				"'FILE_URL' TEXT," + // 11: fileUrl
				"'SHARE_TO_QZONE' INTEGER," + // 12: shareToQZone
				"'SHARE_TO_SINA' INTEGER," + // 13: shareToSina
				"'SHARE_TO_WECHAT' INTEGER);"); // 14: shareToWechat
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists decides whether a missing MPHOTO table is ignored or raises an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MPHOTO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MPhoto entity) {
		// The prepared statement is reused, so stale values are cleared first. Every nullable
		// field left unbound below is written as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// Always bound, since showID is a primitive and its column is NOT NULL.
		stmt.bindLong(2, entity.getShowID());

		Long userID = entity.getUserID();
		if (userID != null) {
			stmt.bindLong(3, userID);
		}

		String photoUrl = entity.getPhotoUrl();
		if (photoUrl != null) {
			stmt.bindString(4, photoUrl);
		}

		String summary = entity.getSummary();
		if (summary != null) {
			stmt.bindString(5, summary);
		}

		Integer upCount = entity.getUpCount();
		if (upCount != null) {
			// Integer counts are widened to long because SQLiteStatement binds integers only
			// through bindLong.
			stmt.bindLong(6, upCount);
		}

		Integer commentCount = entity.getCommentCount();
		if (commentCount != null) {
			stmt.bindLong(7, commentCount);
		}

		Double longtitude = entity.getLongtitude();
		if (longtitude != null) {
			// Coordinates go into REAL columns through bindDouble.
			stmt.bindDouble(8, longtitude);
		}

		Double latitude = entity.getLatitude();
		if (latitude != null) {
			stmt.bindDouble(9, latitude);
		}

		String place = entity.getPlace();
		if (place != null) {
			stmt.bindString(10, place);
		}

		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(11, status);
		}

		String fileUrl = entity.getFileUrl();
		if (fileUrl != null) {
			stmt.bindString(12, fileUrl);
		}

		Boolean shareToQZone = entity.getShareToQZone();
		if (shareToQZone != null) {
			// A true flag is stored as 1 and false as 0. A null flag binds nothing and stays NULL,
			// so each share column has three possible states.
			stmt.bindLong(13, shareToQZone ? 1l: 0l);
		}

		Boolean shareToSina = entity.getShareToSina();
		if (shareToSina != null) {
			stmt.bindLong(14, shareToSina ? 1l: 0l);
		}

		Boolean shareToWechat = entity.getShareToWechat();
		if (shareToWechat != null) {
			stmt.bindLong(15, shareToWechat ? 1l: 0l);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of this entity's part of the row, at offset + 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MPhoto readEntity(Cursor cursor, int offset) {
		// Builds the photo in one constructor call, so the argument order must follow the column
		// order exactly. Swapping two adjacent String or Integer columns would still compile but
		// load the wrong values.
		MPhoto entity = new MPhoto( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.getLong(offset + 1), // showID
			cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userID
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // photoUrl
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // upCount
			cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // commentCount
			cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longtitude
			cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // latitude
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // place
			cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // status
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fileUrl
			cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // shareToQZone
			cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // shareToSina
			cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // shareToWechat
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MPhoto entity, int offset) {
		// Refills an existing object in place, reading the same offsets as the constructor path
		// above. Null columns overwrite the fields with null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setShowID(cursor.getLong(offset + 1));
		entity.setUserID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setPhotoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setUpCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setCommentCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setLongtitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
		entity.setLatitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
		entity.setPlace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
		entity.setFileUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		// Any nonzero stored value reads as true: 1 gives true, 0 gives false, and NULL gives a
		// null Boolean.
		entity.setShareToQZone(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
		entity.setShareToSina(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
		entity.setShareToWechat(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MPhoto entity, long rowId) {
		// Writes the assigned row id into the photo, so later updates and deletes can find its row
		// by key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MPhoto entity) {
		// A null entity gives a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
