/*
 * Stores MNotification objects in the MNOTIFICATION SQLite table via greenDAO's AbstractDao.
 * createTable defines twelve columns, and Properties, bindValues and readEntity address them by
 * position: column n is cursor offset n and statement index n + 1. Inserts and updates go through
 * bindValues, and readEntity turns rows back into objects. updateKeyAfterInsert puts the row id
 * into the saved notification.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MNOTIFICATION.
 * 通知表
 */
public class MNotificationDao extends AbstractDao<MNotification, Long> {

	public static final String TABLENAME = "MNOTIFICATION";

	/**
	 * Properties of entity MNotification.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property names a field and its column for query builders, and the first number is
		 * the column position. For example, Title at 7 is read from offset + 7 and bound at index
		 * 8.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
		public final static Property TypeID = new Property(2, long.class, "typeID", false, "TYPE_ID");
		public final static Property FromID = new Property(3, Long.class, "fromID", false, "FROM_ID");
		public final static Property FromName = new Property(4, String.class, "fromName", false, "FROM_NAME");
		public final static Property FromPic = new Property(5, String.class, "fromPic", false, "FROM_PIC");
		public final static Property ToID = new Property(6, long.class, "toID", false, "TO_ID");
		public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
		public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
		public final static Property SendTime = new Property(9, java.util.Date.class, "sendTime", false, "SEND_TIME");
		public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
		public final static Property ParentID = new Property(11, int.class, "parentID", false, "PARENT_ID");
	};


	public MNotificationDao(DaoConfig config) {
		super(config);
	}

	public MNotificationDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// ifNotExists chooses between a create that tolerates an existing MNOTIFICATION table and
		// one that throws.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MNOTIFICATION' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'TYPE' INTEGER NOT NULL ," + // 1: type
				"'TYPE_ID' INTEGER NOT NULL ," + // 2: typeID
				"'FROM_ID' INTEGER," + // 3: fromID
				"'FROM_NAME' TEXT," + // 4: fromName
				"'FROM_PIC' TEXT," + // 5: fromPic
				"'TO_ID' INTEGER NOT NULL ," + // 6: toID
				"'TITLE' TEXT," + // 7: title
				"'CONTENT' TEXT," + // 8: content
				"'SEND_TIME' INTEGER," + // 9: sendTime
				"'STATUS' INTEGER NOT NULL ," + // 10: status
				"'PARENT_ID' INTEGER NOT NULL );"); // 11: parentID
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, the drop throws when the table is absent.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MNOTIFICATION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MNotification entity) {
		// Reset because the prepared statement is reused. Nullable fields below that are null stay
		// unbound and become NULL columns.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// type and typeID are primitives and always bound; their NOT NULL columns rely on that.
		stmt.bindLong(2, entity.getType());

		stmt.bindLong(3, entity.getTypeID());

		Long fromID = entity.getFromID();
		if (fromID != null) {
			stmt.bindLong(4, fromID);
		}

		String fromName = entity.getFromName();
		if (fromName != null) {
			stmt.bindString(5, fromName);
		}

		String fromPic = entity.getFromPic();
		if (fromPic != null) {
			stmt.bindString(6, fromPic);
		}

		// toID is a primitive and is bound even when it is 0, so TO_ID never holds NULL.
		stmt.bindLong(7, entity.getToID());

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(8, title);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(9, content);
		}

		java.util.Date sendTime = entity.getSendTime();
		if (sendTime != null) {
			// sendTime becomes a millisecond count in SEND_TIME, and readEntity wraps that number
			// in a new Date.
			stmt.bindLong(10, sendTime.getTime());
		}

		stmt.bindLong(11, entity.getStatus());

		stmt.bindLong(12, entity.getParentID());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MNotification readEntity(Cursor cursor, int offset) {
		MNotification entity = new MNotification();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MNotification entity, int offset) {
		// offset lets this reader start part way along a row, so the same code fits rows that
		// carry other columns first.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Columns declared NOT NULL are read directly. The rest check isNull, so an empty column
		// turns into a null field.
		entity.setType(cursor.getInt(offset + 1));
		entity.setTypeID(cursor.getLong(offset + 2));
		entity.setFromID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setFromName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setFromPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setToID(cursor.getLong(offset + 6));
		entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setSendTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
		entity.setStatus(cursor.getInt(offset + 10));
		entity.setParentID(cursor.getInt(offset + 11));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MNotification entity, long rowId) {
		// Called after an insert to write the SQLite row id into the object. For example, a
		// notification stored as row 12 then reports 12 from getId.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MNotification entity) {
		// A null argument gives a null key.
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
