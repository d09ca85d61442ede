/*
 * Maps MGift objects to rows of the MGIFT SQLite table through the greenDAO AbstractDao hooks. The
 * schema in createTable, the ordinals in Properties, the bind indexes in bindValues and the cursor
 * offsets in readEntity all follow the same column order, so a column that is added or moved must
 * be changed in all four places. Writes go through bindValues and reads go through readKey and
 * readEntity. After an insert, updateKeyAfterInsert copies the row id back into the object.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MGIFT.
 * 礼物表
 */
public class MGiftDao extends AbstractDao<MGift, Long> {

	public static final String TABLENAME = "MGIFT";

	/**
	 * Properties of entity MGift.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The ordinal doubles as the cursor offset, and the bind index in bindValues is always the
		 * ordinal plus one. For example, ToID has ordinal 5, is read at offset + 5 and is bound at
		 * index 6.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property FromID = new Property(1, Long.class, "fromID", false, "FROM_ID");
		public final static Property FromName = new Property(2, String.class, "fromName", false, "FROM_NAME");
		public final static Property FromPic = new Property(3, String.class, "fromPic", false, "FROM_PIC");
		public final static Property FromSex = new Property(4, String.class, "fromSex", false, "FROM_SEX");
		public final static Property ToID = new Property(5, long.class, "toID", false, "TO_ID");
		public final static Property ToName = new Property(6, String.class, "toName", false, "TO_NAME");
		public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
		public final static Property Amount = new Property(8, int.class, "amount", false, "AMOUNT");
		public final static Property Price = new Property(9, Double.class, "price", false, "PRICE");
		public final static Property CreateTime = new Property(10, java.util.Date.class, "createTime", false, "CREATE_TIME");
	};


	public MGiftDao(DaoConfig config) {
		super(config);
	}

	public MGiftDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'MGIFT' and does
		// nothing when the table already exists. With false, execSQL throws in that case.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MGIFT' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'FROM_ID' INTEGER," + // 1: fromID
				"'FROM_NAME' TEXT," + // 2: fromName
				"'FROM_PIC' TEXT," + // 3: fromPic
				"'FROM_SEX' TEXT," + // 4: fromSex
				"'TO_ID' INTEGER NOT NULL ," + // 5: toID
				"'TO_NAME' TEXT," + // 6: toName
				"'TYPE' INTEGER NOT NULL ," + // 7: type
				"'AMOUNT' INTEGER NOT NULL ," + // 8: amount
				"'PRICE' REAL," + // 9: price
				"'CREATE_TIME' INTEGER);"); // 10: createTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MGIFT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MGift entity) {
		// The compiled statement is reused across entities, so old bindings are cleared first. Any
		// nullable field that is null is then left unbound and stored as NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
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

		String fromSex = entity.getFromSex();
		if (fromSex != null) {
			stmt.bindString(5, fromSex);
		}

		// toID, type and amount are primitives and are always bound, which matches their NOT NULL
		// columns.
		stmt.bindLong(6, entity.getToID());

		String toName = entity.getToName();
		if (toName != null) {
			stmt.bindString(7, toName);
		}

		stmt.bindLong(8, entity.getType());

		stmt.bindLong(9, entity.getAmount());

		Double price = entity.getPrice();
		if (price != null) {
			stmt.bindDouble(10, price);
		}

		java.util.Date createTime = entity.getCreateTime();
		if (createTime != null) {
			// Stored as milliseconds since the epoch in an INTEGER column; readEntity rebuilds the
			// Date from the same number.
			stmt.bindLong(11, createTime.getTime());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor row, so the same reader also
		// works on rows that carry other columns in front.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MGift readEntity(Cursor cursor, int offset) {
		MGift entity = new MGift();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MGift entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setFromID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setFromName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setFromPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setFromSex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		// Read without a null check because the column is declared NOT NULL and the field is a
		// primitive.
		entity.setToID(cursor.getLong(offset + 5));
		entity.setToName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setType(cursor.getInt(offset + 7));
		entity.setAmount(cursor.getInt(offset + 8));
		entity.setPrice(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
		entity.setCreateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MGift entity, long rowId) {
		// Copies the SQLite row id into the object. For example, an MGift inserted with a null id
		// and given row id 7 afterwards returns 7 from getId.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MGift entity) {
		// A null entity yields a null key rather than an exception.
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
