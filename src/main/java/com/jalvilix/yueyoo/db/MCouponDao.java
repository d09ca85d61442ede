/*
 * Maps MCoupon objects to rows of the MCOUPON table for greenDAO. It creates and drops the table,
 * binds an entity's ten fields into an insert or update statement, and rebuilds entities from
 * cursor rows. The Properties ordinal, the CREATE TABLE position, the bind index (ordinal + 1) and
 * the cursor offset must agree for every field. For example, REMAIN has ordinal 6, binds at 7 and
 * is read at offset + 6.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MCOUPON.
 * 消费券表
 */
public class MCouponDao extends AbstractDao<MCoupon, Long> {

	public static final String TABLENAME = "MCOUPON";

	/**
	 * Properties of entity MCoupon.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The true flag marks id as the primary key, stored in "_id".
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Serial = new Property(1, String.class, "serial", false, "SERIAL");
		public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
		public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
		/**
		 * Status is declared with int.class, which is why STATUS is the only NOT NULL column.
		 */
		public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
		public final static Property Total = new Property(5, Double.class, "total", false, "TOTAL");
		public final static Property Remain = new Property(6, Double.class, "remain", false, "REMAIN");
		public final static Property CreateTime = new Property(7, java.util.Date.class, "createTime", false, "CREATE_TIME");
		public final static Property StartTime = new Property(8, java.util.Date.class, "startTime", false, "START_TIME");
		public final static Property EndTime = new Property(9, java.util.Date.class, "endTime", false, "END_TIME");
	};


	public MCouponDao(DaoConfig config) {
		super(config);
	}

	public MCouponDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, repeating creation on an existing table is harmless.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// TOTAL and REMAIN are REAL columns. The three time columns are INTEGER epoch
		// milliseconds.
		db.execSQL("CREATE TABLE " + constraint + "'MCOUPON' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'SERIAL' TEXT," + // 1: serial
				"'DESCRIPTION' TEXT," + // 2: description
				"'SOURCE' TEXT," + // 3: source
				"'STATUS' INTEGER NOT NULL ," + // 4: status
				"'TOTAL' REAL," + // 5: total
				"'REMAIN' REAL," + // 6: remain
				"'CREATE_TIME' INTEGER," + // 7: createTime
				"'START_TIME' INTEGER," + // 8: startTime
				"'END_TIME' INTEGER);"); // 9: endTime
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MCOUPON'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MCoupon entity) {
		// The statement is reused between coupons. Clearing it first makes every field skipped
		// below NULL instead of the last coupon's value.
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id leaves the key for SQLite to assign, but the entity's 0L default is bound as
		// key 0.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String serial = entity.getSerial();
		if (serial != null) {
			stmt.bindString(2, serial);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(3, description);
		}

		String source = entity.getSource();
		if (source != null) {
			stmt.bindString(4, source);
		}

		// STATUS is always bound, because the int cannot be null.
		stmt.bindLong(5, entity.getStatus());

		// A null Double leaves TOTAL or REMAIN as NULL rather than 0.
		Double total = entity.getTotal();
		if (total != null) {
			stmt.bindDouble(6, total);
		}

		Double remain = entity.getRemain();
		if (remain != null) {
			stmt.bindDouble(7, remain);
		}

		// Each Date is stored as milliseconds since the epoch: a Date 60000 ms after the epoch is
		// stored as 60000. A null Date leaves its column NULL.
		java.util.Date createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindLong(8, createTime.getTime());
		}

		java.util.Date startTime = entity.getStartTime();
		if (startTime != null) {
			stmt.bindLong(9, startTime.getTime());
		}

		java.util.Date endTime = entity.getEndTime();
		if (endTime != null) {
			stmt.bindLong(10, endTime.getTime());
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the cursor column where this entity's fields begin.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MCoupon readEntity(Cursor cursor, int offset) {
		MCoupon entity = new MCoupon();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MCoupon entity, int offset) {
		// Nullable columns are checked with isNull first, so a NULL TOTAL or REMAIN reads as null
		// instead of getDouble's 0.0.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setSerial(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		// STATUS is read directly, because the column is NOT NULL.
		entity.setStatus(cursor.getInt(offset + 4));
		entity.setTotal(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
		entity.setRemain(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
		// Stored milliseconds are wrapped back into new Date objects, so 60000 becomes a Date
		// 60000 ms after the epoch.
		entity.setCreateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
		entity.setStartTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
		entity.setEndTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MCoupon entity, long rowId) {
		// Puts the row id chosen by SQLite into the entity, so later updates and deletes match its
		// row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MCoupon entity) {
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true allows update calls for coupons.
		return true;
	}

}
