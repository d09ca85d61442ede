/*
 * Maps MTravelDate objects to the MTRAVEL_DATE SQLite table through greenDAO's AbstractDao, keyed
 * by the Long in _id. Thirty-seven columns share one order across createTable, Properties,
 * bindValues and readEntity. Property ordinal n is cursor column offset + n and statement
 * parameter n + 1, so GIFT_COUNT at ordinal 36 is bound at parameter 37. Primitive fields (userID,
 * the ints and the booleans) go to NOT NULL columns and are always bound. Strings, Dates, the id
 * and lowPrice go to nullable columns and are skipped when null. Booleans become 0 or 1 integers,
 * and dates become epoch milliseconds.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MTRAVEL_DATE.
 * 约游表
 */
public class MTravelDateDao extends AbstractDao<MTravelDate, Long> {

	public static final String TABLENAME = "MTRAVEL_DATE";

	/**
	 * Properties of entity MTravelDate.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Declared with long.class rather than Long.class because MTravelDate.userID is primitive,
		 * which is why USER_ID is NOT NULL.
		 */
		public final static Property UserID = new Property(1, long.class, "userID", false, "USER_ID");
		public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
		public final static Property StartTime = new Property(5, java.util.Date.class, "startTime", false, "START_TIME");
		public final static Property EndTime = new Property(6, java.util.Date.class, "endTime", false, "END_TIME");
		public final static Property CreateTime = new Property(7, java.util.Date.class, "createTime", false, "CREATE_TIME");
		public final static Property Days = new Property(8, int.class, "days", false, "DAYS");
		public final static Property ArriveWay = new Property(9, String.class, "arriveWay", false, "ARRIVE_WAY");
		public final static Property PayWay = new Property(10, String.class, "payWay", false, "PAY_WAY");
		public final static Property StartPlace = new Property(11, String.class, "startPlace", false, "START_PLACE");
		public final static Property EndPlace = new Property(12, String.class, "endPlace", false, "END_PLACE");
		public final static Property PlanDescription = new Property(13, String.class, "planDescription", false, "PLAN_DESCRIPTION");
		public final static Property More = new Property(14, String.class, "more", false, "MORE");
		public final static Property NickName = new Property(15, String.class, "nickName", false, "NICK_NAME");
		public final static Property UserPic = new Property(16, String.class, "userPic", false, "USER_PIC");
		public final static Property UserSex = new Property(17, String.class, "userSex", false, "USER_SEX");
		public final static Property JoinCount = new Property(18, int.class, "joinCount", false, "JOIN_COUNT");
		public final static Property Status = new Property(19, int.class, "status", false, "STATUS");
		/**
		 * Boolean properties map to INTEGER NOT NULL columns holding 0 or 1.
		 */
		public final static Property IsDaRen = new Property(20, boolean.class, "isDaRen", false, "IS_DA_REN");
		public final static Property IsGuiZu = new Property(21, boolean.class, "isGuiZu", false, "IS_GUI_ZU");
		public final static Property IsOuXiang = new Property(22, boolean.class, "isOuXiang", false, "IS_OU_XIANG");
		public final static Property IsQianYue = new Property(23, boolean.class, "isQianYue", false, "IS_QIAN_YUE");
		public final static Property IsTiYanShi = new Property(24, boolean.class, "isTiYanShi", false, "IS_TI_YAN_SHI");
		public final static Property IsVIP = new Property(25, boolean.class, "isVIP", false, "IS_VIP");
		public final static Property GroupId = new Property(26, int.class, "groupId", false, "GROUP_ID");
		public final static Property AutoLevel = new Property(27, int.class, "autoLevel", false, "AUTO_LEVEL");
		public final static Property UpCount = new Property(28, String.class, "upCount", false, "UP_COUNT");
		public final static Property Price = new Property(29, String.class, "price", false, "PRICE");
		public final static Property WjUrl = new Property(30, String.class, "wjUrl", false, "WJ_URL");
		public final static Property ImgUrl = new Property(31, String.class, "imgUrl", false, "IMG_URL");
		public final static Property BuyWay = new Property(32, int.class, "buyWay", false, "BUY_WAY");
		/**
		 * Double.class is boxed, so LOW_PRICE is a nullable REAL column, unlike every other
		 * numeric column in this table.
		 */
		public final static Property LowPrice = new Property(33, Double.class, "lowPrice", false, "LOW_PRICE");
		public final static Property PerMoney = new Property(34, int.class, "perMoney", false, "PER_MONEY");
		public final static Property PerPeople = new Property(35, int.class, "perPeople", false, "PER_PEOPLE");
		public final static Property GiftCount = new Property(36, String.class, "giftCount", false, "GIFT_COUNT");
	};


	public MTravelDateDao(DaoConfig config) {
		super(config);
	}

	public MTravelDateDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, creation does nothing on an existing table. With false, an
		// existing MTRAVEL_DATE makes execSQL throw.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'MTRAVEL_DATE' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_ID' INTEGER NOT NULL ," + // 1: userID
				"'TITLE' TEXT," + // 2: title
				"'TYPE' TEXT," + // 3: type
				"'CONTENT' TEXT," + // 4: content
				"'START_TIME' INTEGER," + // 5: startTime
				"'END_TIME' INTEGER," + // 6: endTime
				"'CREATE_TIME' INTEGER," + // 7: createTime
				"'DAYS' INTEGER NOT NULL ," + // 8: days
				"'ARRIVE_WAY' TEXT," + // 9: arriveWay
				"'PAY_WAY' TEXT," + // 10: payWay
				"'START_PLACE' TEXT," + // 11: startPlace
				"'END_PLACE' TEXT," + // 12: endPlace
				"'PLAN_DESCRIPTION' TEXT," + // 13: planDescription
				"'MORE' TEXT," + // 14: more
				"'NICK_NAME' TEXT," + // 15: nickName
				"'USER_PIC' TEXT," + // 16: userPic
				"'USER_SEX' TEXT," + // 17: userSex
				"'JOIN_COUNT' INTEGER NOT NULL ," + // 18: joinCount
				"'STATUS' INTEGER NOT NULL ," + // 19: status
				"'IS_DA_REN' INTEGER NOT NULL ," + // 20: isDaRen
				"'IS_GUI_ZU' INTEGER NOT NULL ," + // 21: isGuiZu
				"'IS_OU_XIANG' INTEGER NOT NULL ," + // 22: isOuXiang
				"'IS_QIAN_YUE' INTEGER NOT NULL ," + // 23: isQianYue
				"'IS_TI_YAN_SHI' INTEGER NOT NULL ," + // 24: isTiYanShi
				"'IS_VIP' INTEGER NOT NULL ," + // 25: isVIP
				"'GROUP_ID' INTEGER NOT NULL ," + // 26: groupId
				"'AUTO_LEVEL' INTEGER NOT NULL ," + // 27: autoLevel
				"'UP_COUNT' TEXT," + // 28: upCount
				"'PRICE' TEXT," + // 29: price
				"'WJ_URL' TEXT," + // 30: wjUrl
				"'IMG_URL' TEXT," + // 31: imgUrl
				"'BUY_WAY' INTEGER NOT NULL ," + // 32: buyWay
				"'LOW_PRICE' REAL," + // 33: lowPrice
				"'PER_MONEY' INTEGER NOT NULL ," + // 34: perMoney
				"'PER_PEOPLE' INTEGER NOT NULL ," + // 35: perPeople
				"'GIFT_COUNT' TEXT);"); // 36: giftCount
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, a missing table makes execSQL throw; with true the drop does
		// nothing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MTRAVEL_DATE'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MTravelDate entity) {
		// The statement may still hold another row's values, so bindings are cleared first.
		// Parameters skipped below for null fields then stay NULL rather than repeating stale
		// data.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			// A null id leaves _id unbound so SQLite assigns a fresh rowid. The default 0L is
			// non-null and is written as 0.
			stmt.bindLong(1, id);
		}

		// No null check is needed because userID is a primitive long.
		stmt.bindLong(2, entity.getUserID());

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(3, title);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(4, type);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(5, content);
		}

		java.util.Date startTime = entity.getStartTime();
		if (startTime != null) {
			// Stored as epoch milliseconds. A Date made from 86400000 ms is written as 86400000
			// into START_TIME, which is parameter 6 for ordinal 5.
			stmt.bindLong(6, startTime.getTime());
		}

		java.util.Date endTime = entity.getEndTime();
		if (endTime != null) {
			stmt.bindLong(7, endTime.getTime());
		}

		java.util.Date createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindLong(8, createTime.getTime());
		}

		// days is an int and is always bound to parameter 9 for DAYS.
		stmt.bindLong(9, entity.getDays());

		String arriveWay = entity.getArriveWay();
		if (arriveWay != null) {
			stmt.bindString(10, arriveWay);
		}

		String payWay = entity.getPayWay();
		if (payWay != null) {
			stmt.bindString(11, payWay);
		}

		String startPlace = entity.getStartPlace();
		if (startPlace != null) {
			stmt.bindString(12, startPlace);
		}

		String endPlace = entity.getEndPlace();
		if (endPlace != null) {
			stmt.bindString(13, endPlace);
		}

		String planDescription = entity.getPlanDescription();
		if (planDescription != null) {
			stmt.bindString(14, planDescription);
		}

		String more = entity.getMore();
		if (more != null) {
			stmt.bindString(15, more);
		}

		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(16, nickName);
		}

		String userPic = entity.getUserPic();
		if (userPic != null) {
			stmt.bindString(17, userPic);
		}

		String userSex = entity.getUserSex();
		if (userSex != null) {
			stmt.bindString(18, userSex);
		}

		// joinCount and status are ints, bound unconditionally at parameters 19 and 20.
		stmt.bindLong(19, entity.getJoinCount());

		stmt.bindLong(20, entity.getStatus());

		// Each flag is encoded as 1 for true and 0 for false. Parameters 21 to 26 hold isDaRen
		// through isVIP in declaration order.
		stmt.bindLong(21, entity.getIsDaRen() ? 1l: 0l);

		stmt.bindLong(22, entity.getIsGuiZu() ? 1l: 0l);

		stmt.bindLong(23, entity.getIsOuXiang() ? 1l: 0l);

		stmt.bindLong(24, entity.getIsQianYue() ? 1l: 0l);

		stmt.bindLong(25, entity.getIsTiYanShi() ? 1l: 0l);

		stmt.bindLong(26, entity.getIsVIP() ? 1l: 0l);

		// groupId and autoLevel are ints, bound unconditionally at parameters 27 and 28.
		stmt.bindLong(27, entity.getGroupId());

		stmt.bindLong(28, entity.getAutoLevel());

		// upCount, price, wjUrl and imgUrl are Strings, so each is bound at parameters 29 to 32
		// only when non-null.
		String upCount = entity.getUpCount();
		if (upCount != null) {
			stmt.bindString(29, upCount);
		}

		String price = entity.getPrice();
		if (price != null) {
			stmt.bindString(30, price);
		}

		String wjUrl = entity.getWjUrl();
		if (wjUrl != null) {
			stmt.bindString(31, wjUrl);
		}

		String imgUrl = entity.getImgUrl();
		if (imgUrl != null) {
			stmt.bindString(32, imgUrl);
		}

		// buyWay is an int and is always bound to parameter 33.
		stmt.bindLong(33, entity.getBuyWay());

		Double lowPrice = entity.getLowPrice();
		// Auto-unboxes lowPrice to a double for binding. A null value is skipped, so LOW_PRICE
		// stays NULL.
		if (lowPrice != null) {
			stmt.bindDouble(34, lowPrice);
		}

		// perMoney and perPeople are ints, always bound at parameters 35 and 36.
		stmt.bindLong(35, entity.getPerMoney());

		stmt.bindLong(36, entity.getPerPeople());

		String giftCount = entity.getGiftCount();
		if (giftCount != null) {
			// Parameter 37 matches GIFT_COUNT, property ordinal 36, the final column.
			stmt.bindString(37, giftCount);
		}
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
	public MTravelDate readEntity(Cursor cursor, int offset) {
		// Builds a default entity, then overwrites every field from the cursor.
		MTravelDate entity = new MTravelDate();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MTravelDate entity, int offset) {
		// offset marks where this entity's columns start in the cursor, so with offset 5, TITLE at
		// ordinal 2 is read from cursor column 7. Each nullable column that is NULL sets its field
		// to null, replacing MTravelDate's non-null defaults.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// USER_ID is NOT NULL, so it is read without an isNull check.
		entity.setUserID(cursor.getLong(offset + 1));
		entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		// Rebuilds Dates from stored milliseconds, so 86400000 becomes a Date one day after the
		// epoch.
		entity.setStartTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
		entity.setEndTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
		entity.setCreateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
		entity.setDays(cursor.getInt(offset + 8));
		entity.setArriveWay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setPayWay(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setStartPlace(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setEndPlace(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setPlanDescription(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setMore(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setNickName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setUserPic(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setUserSex(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setJoinCount(cursor.getInt(offset + 18));
		entity.setStatus(cursor.getInt(offset + 19));
		// Any non-zero stored value reads as true: 1 and 2 both become true, and only 0 becomes
		// false.
		entity.setIsDaRen(cursor.getShort(offset + 20) != 0);
		entity.setIsGuiZu(cursor.getShort(offset + 21) != 0);
		entity.setIsOuXiang(cursor.getShort(offset + 22) != 0);
		entity.setIsQianYue(cursor.getShort(offset + 23) != 0);
		entity.setIsTiYanShi(cursor.getShort(offset + 24) != 0);
		entity.setIsVIP(cursor.getShort(offset + 25) != 0);
		entity.setGroupId(cursor.getInt(offset + 26));
		entity.setAutoLevel(cursor.getInt(offset + 27));
		entity.setUpCount(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
		entity.setPrice(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
		entity.setWjUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
		entity.setImgUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
		entity.setBuyWay(cursor.getInt(offset + 32));
		// The only nullable numeric read: a NULL LOW_PRICE becomes a null Double rather than a
		// number.
		entity.setLowPrice(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
		entity.setPerMoney(cursor.getInt(offset + 34));
		entity.setPerPeople(cursor.getInt(offset + 35));
		entity.setGiftCount(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MTravelDate entity, long rowId) {
		// The new SQLite rowid, which is the _id value for an INTEGER PRIMARY KEY, is written back
		// into the entity and returned as its key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MTravelDate entity) {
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
