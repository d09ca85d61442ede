/*
 * Maps MShow objects to the MSHOW SQLite table through greenDAO's AbstractDao, keyed by a Long in
 * the _id column. createTable, Properties, bindValues and readEntity all follow one order of
 * eighteen columns. Property ordinal n is cursor column offset + n and statement parameter n + 1.
 * Reference-typed fields go to nullable columns and are left unbound when null, while double and
 * int fields go to NOT NULL columns and are always bound. Dates are stored as millisecond longs,
 * and MShow's photo list has no column here.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MSHOW.
 * 旅行秀表
 */
public class MShowDao extends AbstractDao<MShow, Long> {

	public static final String TABLENAME = "MSHOW";

	/**
	 * Properties of entity MShow.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserID = new Property(1, Long.class, "userID", false, "USER_ID");
		public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
		public final static Property UserPic = new Property(3, String.class, "userPic", false, "USER_PIC");
		public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
		public final static Property Summary = new Property(5, String.class, "summary", false, "SUMMARY");
		public final static Property CoverUrl = new Property(6, String.class, "coverUrl", false, "COVER_URL");
		public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
		public final static Property Latitude = new Property(8, double.class, "latitude", false, "LATITUDE");
		public final static Property Longtitude = new Property(9, double.class, "longtitude", false, "LONGTITUDE");
		public final static Property StartTime = new Property(10, java.util.Date.class, "startTime", false, "START_TIME");
		public final static Property EndTime = new Property(11, java.util.Date.class, "endTime", false, "END_TIME");
		public final static Property Way = new Property(12, String.class, "way", false, "WAY");
		public final static Property CreateTime = new Property(13, java.util.Date.class, "createTime", false, "CREATE_TIME");
		public final static Property UpdateTime = new Property(14, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
		public final static Property CommentCount = new Property(15, int.class, "commentCount", false, "COMMENT_COUNT");
		public final static Property FavoriteCount = new Property(16, int.class, "favoriteCount", false, "FAVORITE_COUNT");
		public final static Property Status = new Property(17, int.class, "status", false, "STATUS");
	};


	public MShowDao(DaoConfig config) {
		super(config);
	}

	public MShowDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'MSHOW' (...),
		// which does nothing when the table is already there. With false, an existing table makes
		// execSQL throw.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MSHOW' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_ID' INTEGER," + // 1: userID
				"'NICK_NAME' TEXT," + // 2: nickName
				"'USER_PIC' TEXT," + // 3: userPic
				"'TITLE' TEXT," + // 4: title
				"'SUMMARY' TEXT," + // 5: summary
				"'COVER_URL' TEXT," + // 6: coverUrl
				"'ADDRESS' TEXT," + // 7: address
				"'LATITUDE' REAL NOT NULL ," + // 8: latitude
				"'LONGTITUDE' REAL NOT NULL ," + // 9: longtitude
				"'START_TIME' INTEGER," + // 10: startTime
				"'END_TIME' INTEGER," + // 11: endTime
				"'WAY' TEXT," + // 12: way
				"'CREATE_TIME' INTEGER," + // 13: createTime
				"'UPDATE_TIME' INTEGER," + // 14: updateTime
				"'COMMENT_COUNT' INTEGER NOT NULL ," + // 15: commentCount
				"'FAVORITE_COUNT' INTEGER NOT NULL ," + // 16: favoriteCount
				"'STATUS' INTEGER NOT NULL );"); // 17: status
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a table that does not exist makes execSQL throw; with true
		// it does nothing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSHOW'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MShow entity) {
		// The statement may still hold another row's values, so bindings are cleared first. Any
		// parameter skipped below because its field is null then stays NULL instead of keeping the
		// earlier value.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves _id unbound, and SQLite assigns a fresh rowid for a NULL INTEGER
		// PRIMARY KEY. A non-null id, including MShow's default 0, is written exactly as given.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long userID = entity.getUserID();
		if (userID != null) {
			stmt.bindLong(2, userID);
		}

		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(3, nickName);
		}

		String userPic = entity.getUserPic();
		if (userPic != null) {
			stmt.bindString(4, userPic);
		}

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(5, title);
		}

		String summary = entity.getSummary();
		if (summary != null) {
			stmt.bindString(6, summary);
		}

		String coverUrl = entity.getCoverUrl();
		if (coverUrl != null) {
			stmt.bindString(7, coverUrl);
		}

		String address = entity.getAddress();
		if (address != null) {
			stmt.bindString(8, address);
		}

		// Primitive doubles cannot be null, so latitude and longitude are always bound, matching
		// their NOT NULL columns.
		stmt.bindDouble(9, entity.getLatitude());

		stmt.bindDouble(10, entity.getLongtitude());

		java.util.Date startTime = entity.getStartTime();
		if (startTime != null) {
			// Stored as epoch milliseconds. A Date built from 1000 ms is written as 1000 into
			// START_TIME, which is parameter 11 for property ordinal 10.
			stmt.bindLong(11, startTime.getTime());
		}

		java.util.Date endTime = entity.getEndTime();
		if (endTime != null) {
			stmt.bindLong(12, endTime.getTime());
		}

		String way = entity.getWay();
		if (way != null) {
			stmt.bindString(13, way);
		}

		java.util.Date createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindLong(14, createTime.getTime());
		}

		java.util.Date updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			stmt.bindLong(15, updateTime.getTime());
		}

		// The three int counters are bound unconditionally at parameters 16 to 18 for their NOT
		// NULL columns.
		stmt.bindLong(16, entity.getCommentCount());

		stmt.bindLong(17, entity.getFavoriteCount());

		stmt.bindLong(18, entity.getStatus());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of this entity's block, hence offset + 0; a NULL _id gives a
		// null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MShow readEntity(Cursor cursor, int offset) {
		// Builds a default MShow and fills it from the cursor; its photo list stays empty because
		// no column feeds it.
		MShow entity = new MShow();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MShow entity, int offset) {
		// offset is where this entity's columns begin in the cursor, so with offset 0, column 10
		// is START_TIME. Each nullable column that is NULL sets its field to null, overriding
		// MShow's non-null defaults.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		// NOT NULL columns are read directly without an isNull check.
		entity.setLatitude(cursor.getDouble(offset + 8));
		entity.setLongtitude(cursor.getDouble(offset + 9));
		// Rebuilds the Date from stored milliseconds, so 1000 in START_TIME becomes a Date 1000 ms
		// after the epoch.
		entity.setStartTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
		entity.setEndTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
		entity.setWay(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setCreateTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
		entity.setUpdateTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
		entity.setCommentCount(cursor.getInt(offset + 15));
		entity.setFavoriteCount(cursor.getInt(offset + 16));
		entity.setStatus(cursor.getInt(offset + 17));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MShow entity, long rowId) {
		// After an insert, the new SQLite rowid is written back into the entity and returned as
		// its key. For an INTEGER PRIMARY KEY column, the rowid is the _id value.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MShow entity) {
		// A null entity yields a null key instead of throwing.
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
