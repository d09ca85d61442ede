/*
 * Maps MDynamic objects to rows of the MDYNAMIC table for greenDAO. The static methods manage the
 * schema, bindValues writes an entity into an insert or update statement, and readEntity rebuilds
 * one from a cursor. Property ordinals, CREATE TABLE order, bind indexes (ordinal + 1) and cursor
 * offsets must stay in step. For example, PIC has ordinal 5, binds at 6 and is read at offset + 5.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MDYNAMIC.
 * 动态表
 */
public class MDynamicDao extends AbstractDao<MDynamic, Long> {

	public static final String TABLENAME = "MDYNAMIC";

	/**
	 * Properties of entity MDynamic.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Declared with long.class, so USER_ID here is NOT NULL, unlike the nullable user columns
		 * of comments and coins.
		 */
		public final static Property UserID = new Property(1, long.class, "userID", false, "USER_ID");
		public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
		public final static Property UserPic = new Property(3, String.class, "userPic", false, "USER_PIC");
		public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
		public final static Property Pic = new Property(5, String.class, "pic", false, "PIC");
		public final static Property RefID = new Property(6, long.class, "refID", false, "REF_ID");
		public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
		public final static Property AddTime = new Property(8, java.util.Date.class, "addTime", false, "ADD_TIME");
	};


	public MDynamicDao(DaoConfig config) {
		super(config);
	}

	public MDynamicDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, creation is skipped for an existing table instead of raising
		// an error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// USER_ID, REF_ID and TYPE are NOT NULL. The text columns are nullable, and ADD_TIME holds
		// epoch milliseconds.
		db.execSQL("CREATE TABLE " + constraint + "'MDYNAMIC' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_ID' INTEGER NOT NULL ," + // 1: userID
				"'USER_NAME' TEXT," + // 2: userName
				"'USER_PIC' TEXT," + // 3: userPic
				"'CONTENT' TEXT," + // 4: content
				"'PIC' TEXT," + // 5: pic
				"'REF_ID' INTEGER NOT NULL ," + // 6: refID
				"'TYPE' INTEGER NOT NULL ," + // 7: type
				"'ADD_TIME' INTEGER);"); // 8: addTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MDYNAMIC'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MDynamic entity) {
		// Clearing the reused statement makes every field skipped below NULL rather than the
		// previous item's value.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id, which is the default for new items, leaves the key unbound so SQLite assigns
		// the next row id.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// Always bound, because a primitive long cannot be null.
		stmt.bindLong(2, entity.getUserID());

		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(3, userName);
		}

		String userPic = entity.getUserPic();
		if (userPic != null) {
			stmt.bindString(4, userPic);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(5, content);
		}

		String pic = entity.getPic();
		if (pic != null) {
			stmt.bindString(6, pic);
		}

		// REF_ID and TYPE are bound unconditionally, to match their NOT NULL columns.
		stmt.bindLong(7, entity.getRefID());

		stmt.bindLong(8, entity.getType());

		java.util.Date addTime = entity.getAddTime();
		if (addTime != null) {
			// A Date 1000 ms after the epoch is stored as 1000. A null addTime leaves ADD_TIME
			// NULL.
			stmt.bindLong(9, addTime.getTime());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MDynamic readEntity(Cursor cursor, int offset) {
		MDynamic entity = new MDynamic();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MDynamic entity, int offset) {
		// Nullable columns go through isNull, so NULL text or time columns read as null rather
		// than defaults.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// USER_ID, REF_ID and TYPE are read without a null check, because their columns are NOT
		// NULL.
		entity.setUserID(cursor.getLong(offset + 1));
		entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setRefID(cursor.getLong(offset + 6));
		entity.setType(cursor.getInt(offset + 7));
		// Milliseconds are turned back into a new Date, so 1000 becomes a Date 1000 ms after the
		// epoch.
		entity.setAddTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MDynamic entity, long rowId) {
		// Stores the row id SQLite assigned on insert back into the item, so it can be updated or
		// deleted by key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MDynamic entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true permits update calls for feed items.
		return true;
	}

}
