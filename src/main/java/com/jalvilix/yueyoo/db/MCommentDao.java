/*
 * Maps MComment objects to rows of the MCOMMENT table for greenDAO. The schema is created or
 * dropped through the static methods, bindValues fills an insert or update statement, and
 * readEntity rebuilds a comment from a cursor. Each Properties ordinal, its place in CREATE TABLE,
 * its bind index (ordinal + 1) and its cursor offset must line up. For example, CONTENT has
 * ordinal 4, binds at 5 and is read at offset + 4.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MCOMMENT.
 * 评论表
 */
public class MCommentDao extends AbstractDao<MComment, Long> {

	public static final String TABLENAME = "MCOMMENT";

	/**
	 * Properties of entity MComment.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The primary key lives in "_id"; the true flag marks it as the key property.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserID = new Property(1, Long.class, "userID", false, "USER_ID");
		public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
		public final static Property UserPic = new Property(3, String.class, "userPic", false, "USER_PIC");
		public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
		/**
		 * REF_ID and TYPE are declared with primitive classes, which is why their columns are NOT
		 * NULL.
		 */
		public final static Property RefID = new Property(5, long.class, "refID", false, "REF_ID");
		public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
		public final static Property CreateTime = new Property(7, java.util.Date.class, "createTime", false, "CREATE_TIME");
	};


	public MCommentDao(DaoConfig config) {
		super(config);
	}

	public MCommentDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, running creation a second time leaves the existing table alone
		// instead of failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// USER_ID is a nullable INTEGER, while REF_ID and TYPE are NOT NULL. CREATE_TIME holds
		// epoch milliseconds.
		db.execSQL("CREATE TABLE " + constraint + "'MCOMMENT' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_ID' INTEGER," + // 1: userID
				"'NICK_NAME' TEXT," + // 2: nickName
				"'USER_PIC' TEXT," + // 3: userPic
				"'CONTENT' TEXT," + // 4: content
				"'REF_ID' INTEGER NOT NULL ," + // 5: refID
				"'TYPE' INTEGER NOT NULL ," + // 6: type
				"'CREATE_TIME' INTEGER);"); // 7: createTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MCOMMENT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MComment entity) {
		// Clearing the reused statement first means any field skipped below is written as NULL,
		// not as the previous comment's value.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves the key unbound so SQLite assigns one. The entity's 0L default,
		// however, is bound as the key 0.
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

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(5, content);
		}

		// REF_ID and TYPE are always bound, because primitives cannot be null and the columns
		// forbid NULL.
		stmt.bindLong(6, entity.getRefID());

		stmt.bindLong(7, entity.getType());

		java.util.Date createTime = entity.getCreateTime();
		if (createTime != null) {
			// A Date 1000 ms after the epoch is stored as 1000.
			stmt.bindLong(8, createTime.getTime());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MComment readEntity(Cursor cursor, int offset) {
		MComment entity = new MComment();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MComment entity, int offset) {
		// Each nullable column is checked with isNull, because getLong and getString would
		// otherwise return 0 or null inconsistently. A NULL column replaces the field's default
		// with null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUserPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		// Read directly, because REF_ID and TYPE can never be NULL.
		entity.setRefID(cursor.getLong(offset + 5));
		entity.setType(cursor.getInt(offset + 6));
		entity.setCreateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MComment entity, long rowId) {
		// Copies the inserted row id back into the entity so it can be updated or deleted by key
		// afterwards.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MComment entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true permits update calls for comments.
		return true;
	}

}
