/*
 * Stores MMessage objects in the MMESSAGE SQLite table through greenDAO's AbstractDao. createTable
 * fixes eleven columns, and Properties, bindValues and readEntity address them by the same
 * positions: ordinal n is cursor offset n and bind index n + 1. bindValues feeds inserts and
 * updates, and readEntity turns query rows back into objects. updateKeyAfterInsert writes the new
 * row id into the inserted message.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MMESSAGE.
 * 私信表
 */
public class MMessageDao extends AbstractDao<MMessage, Long> {

	public static final String TABLENAME = "MMESSAGE";

	/**
	 * Properties of entity MMessage.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Properties are the column handles for query builders, and the ordinal in each is the
		 * column's position. For example, ToID at 4 is read at offset + 4 and bound at index 5.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property FromID = new Property(1, Long.class, "fromID", false, "FROM_ID");
		public final static Property FromName = new Property(2, String.class, "fromName", false, "FROM_NAME");
		public final static Property FromPic = new Property(3, String.class, "fromPic", false, "FROM_PIC");
		public final static Property ToID = new Property(4, long.class, "toID", false, "TO_ID");
		public final static Property ToName = new Property(5, String.class, "toName", false, "TO_NAME");
		public final static Property ToPic = new Property(6, String.class, "toPic", false, "TO_PIC");
		public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
		public final static Property SendTime = new Property(8, java.util.Date.class, "sendTime", false, "SEND_TIME");
		public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
		public final static Property ParentID = new Property(10, int.class, "parentID", false, "PARENT_ID");
	};


	public MMessageDao(DaoConfig config) {
		super(config);
	}

	public MMessageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// An empty constraint string gives a plain CREATE TABLE, which throws if MMESSAGE already
		// exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MMESSAGE' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'FROM_ID' INTEGER," + // 1: fromID
				"'FROM_NAME' TEXT," + // 2: fromName
				"'FROM_PIC' TEXT," + // 3: fromPic
				"'TO_ID' INTEGER NOT NULL ," + // 4: toID
				"'TO_NAME' TEXT," + // 5: toName
				"'TO_PIC' TEXT," + // 6: toPic
				"'CONTENT' TEXT," + // 7: content
				"'SEND_TIME' INTEGER," + // 8: sendTime
				"'STATUS' INTEGER NOT NULL ," + // 9: status
				"'PARENT_ID' INTEGER NOT NULL );"); // 10: parentID
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists true turns a missing table into a no-op instead of an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MMESSAGE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MMessage entity) {
		// Clearing first matters because the statement is reused: a null field skipped below would
		// otherwise keep the value bound for the previous message.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// Unlike MGift, id defaults to 0 rather than null, so a new message binds an explicit
			// key here and SQLite uses that value as its row id.
			stmt.bindLong(1, id);
		}

		Long fromID = entity.getFromID();
		if (fromID != null) {
			stmt.bindLong(2, fromID);
		}

		String fromName = entity.getFromName();
		if (fromName != null) {
			stmt.bindString(3, fromName);
		}

		String fromPic = entity.getFromPic();
		if (fromPic != null) {
			stmt.bindString(4, fromPic);
		}

		stmt.bindLong(5, entity.getToID());

		String toName = entity.getToName();
		if (toName != null) {
			stmt.bindString(6, toName);
		}

		String toPic = entity.getToPic();
		if (toPic != null) {
			stmt.bindString(7, toPic);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(8, content);
		}

		java.util.Date sendTime = entity.getSendTime();
		if (sendTime != null) {
			// sendTime is saved as its millisecond value, not through DateUtils as in the parcel
			// path.
			stmt.bindLong(9, sendTime.getTime());
		}

		// status and parentID are primitives bound without null checks, which matches their NOT
		// NULL columns.
		stmt.bindLong(10, entity.getStatus());

		stmt.bindLong(11, entity.getParentID());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MMessage readEntity(Cursor cursor, int offset) {
		MMessage entity = new MMessage();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MMessage entity, int offset) {
		// Nullable columns come back as null when empty, replacing the constructor's non-null
		// defaults such as empty strings.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setFromID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setFromName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setFromPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setToID(cursor.getLong(offset + 4));
		entity.setToName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setToPic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setSendTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
		entity.setStatus(cursor.getInt(offset + 9));
		entity.setParentID(cursor.getInt(offset + 10));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MMessage entity, long rowId) {
		// Keeps the object and its row in step after an insert; the returned key is the same row
		// id.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MMessage entity) {
		// Returns null for a null entity instead of throwing.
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
