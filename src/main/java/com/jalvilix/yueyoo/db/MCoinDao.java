/*
 * Maps MCoin objects to rows of the MCOIN SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into a prepared insert or update statement, and
 * readEntity rebuilds an entity from a cursor. Column order is the contract: the Properties
 * ordinals, the CREATE TABLE columns, the bind indexes (ordinal + 1) and the cursor offsets
 * (offset + ordinal) must all agree. For example, NAME has ordinal 2, binds at 3 and is read at
 * offset + 2. Adding or moving a field means changing all four.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MCOIN.
 * 硬币记录表
 */
public class MCoinDao extends AbstractDao<MCoin, Long> {

	public static final String TABLENAME = "MCOIN";

	/**
	 * Properties of entity MCoin.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The true flag marks id as the primary key, stored in the "_id" column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property Score = new Property(3, Double.class, "score", false, "SCORE");
		public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
		public final static Property CreateTime = new Property(5, java.util.Date.class, "createTime", false, "CREATE_TIME");
	};


	public MCoinDao(DaoConfig config) {
		super(config);
	}

	public MCoinDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, creating the table again on an existing table does nothing
		// instead of raising an SQL error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Long maps to INTEGER, String to TEXT, Double to REAL, and Date to INTEGER milliseconds.
		// Only STATUS is NOT NULL, because it comes from a primitive int.
		db.execSQL("CREATE TABLE " + constraint + "'MCOIN' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_ID' INTEGER," + // 1: userId
				"'NAME' TEXT," + // 2: name
				"'SCORE' REAL," + // 3: score
				"'STATUS' INTEGER NOT NULL ," + // 4: status
				"'CREATE_TIME' INTEGER);"); // 5: createTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MCOIN'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MCoin entity) {
		// Statements are reused between entities. Because a null field is simply left unbound,
		// clearing first makes it NULL instead of keeping the previous entity's value.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves the key unbound, so SQLite picks the next row id for the INTEGER
		// PRIMARY KEY on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(2, userId);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		Double score = entity.getScore();
		if (score != null) {
			stmt.bindDouble(4, score);
		}

		// STATUS is always bound, because the int cannot be null and the column forbids NULL.
		stmt.bindLong(5, entity.getStatus());

		java.util.Date createTime = entity.getCreateTime();
		if (createTime != null) {
			// Stored as epoch milliseconds: a Date 1000 ms after the epoch is stored as 1000.
			stmt.bindLong(6, createTime.getTime());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor row, so the same reader works
		// when they follow other columns.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MCoin readEntity(Cursor cursor, int offset) {
		MCoin entity = new MCoin();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MCoin entity, int offset) {
		// Nullable columns are checked with isNull first, because getLong and getDouble return 0
		// for NULL. A NULL USER_ID therefore becomes null rather than 0L.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setScore(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
		// Read without a null check, because STATUS is NOT NULL.
		entity.setStatus(cursor.getInt(offset + 4));
		entity.setCreateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MCoin entity, long rowId) {
		// Writes the SQLite row id back into the entity, so later updates and deletes can find it
		// by key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MCoin entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true allows update calls for this entity type.
		return true;
	}

}
