/*
 * Maps MUser entities to and from the MUSER SQLite table for greenDAO's AbstractDao, keyed by a
 * Long _id. The Properties table fixes each field's ordinal, Java type and column name.
 * createTable declares the columns in that same order, bindValues writes an entity into a prepared
 * statement at ordinal plus one, and both readEntity overloads read cursor column offset plus
 * ordinal. These three orders must stay in step, so a new field needs a Property, a column, a bind
 * and a read at matching positions. Every field is nullable: a null is left unbound on write and
 * comes back as null on read.
 */
package com.jalvilix.yueyoo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MUSER.
 * 用户表
 */
public class MUserDao extends AbstractDao<MUser, Long> {

	/**
	 * Table name the DAO reports. createTable and dropTable spell 'MUSER' out literally instead of
	 * using this constant, so a rename must change all three places.
	 */
	public static final String TABLENAME = "MUSER";

	/**
	 * Properties of entity MUser.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Only primary-key property, since its fourth argument is true. Ordinal 0 means it is
		 * bound at statement index 1 and read from cursor column offset + 0. Its Long type matches
		 * the Long key type of AbstractDao<MUser, Long>.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * From here each ordinal rises by one with no gaps. The ordinal is the position bindValues
		 * uses (ordinal + 1) and readEntity uses (offset + ordinal), so inserting or reordering a
		 * Property in the middle shifts every later column.
		 */
		public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
		public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
		public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
		public final static Property RealName = new Property(4, String.class, "realName", false, "REAL_NAME");
		public final static Property UserPic = new Property(5, String.class, "userPic", false, "USER_PIC");
		public final static Property SinaBlog = new Property(6, String.class, "sinaBlog", false, "SINA_BLOG");
		public final static Property QqBlog = new Property(7, String.class, "qqBlog", false, "QQ_BLOG");
		public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
		public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
		public final static Property Tel = new Property(10, String.class, "tel", false, "TEL");
		public final static Property Tags = new Property(11, String.class, "tags", false, "TAGS");
		public final static Property Dreams = new Property(12, String.class, "dreams", false, "DREAMS");
		public final static Property DreamsPlace = new Property(13, String.class, "dreamsPlace", false, "DREAMS_PLACE");
		public final static Property BirthDay = new Property(14, String.class, "birthDay", false, "BIRTH_DAY");
		public final static Property Sex = new Property(15, String.class, "sex", false, "SEX");
		public final static Property Age = new Property(16, String.class, "age", false, "AGE");
		/**
		 * Integer properties are stored in INTEGER columns. They are widened for bindLong on write
		 * and read back with getInt.
		 */
		public final static Property BirthCity = new Property(17, Integer.class, "birthCity", false, "BIRTH_CITY");
		public final static Property HomeCity = new Property(18, Integer.class, "homeCity", false, "HOME_CITY");
		public final static Property Question = new Property(19, String.class, "question", false, "QUESTION");
		public final static Property Answer = new Property(20, String.class, "answer", false, "ANSWER");
		public final static Property IdCards = new Property(21, String.class, "idCards", false, "ID_CARDS");
		public final static Property AntiListen = new Property(22, String.class, "antiListen", false, "ANTI_LISTEN");
		/**
		 * Date properties hold milliseconds since the epoch in an INTEGER column. For example, a
		 * Date whose getTime() is 1000 is stored as 1000 and read back as new Date(1000).
		 */
		public final static Property RegTime = new Property(23, java.util.Date.class, "regTime", false, "REG_TIME");
		public final static Property LastLogTime = new Property(24, java.util.Date.class, "lastLogTime", false, "LAST_LOG_TIME");
		public final static Property LastIP = new Property(25, String.class, "lastIP", false, "LAST_IP");
		public final static Property LogCount = new Property(26, Integer.class, "logCount", false, "LOG_COUNT");
		public final static Property InviteCount = new Property(27, Integer.class, "inviteCount", false, "INVITE_COUNT");
		public final static Property IncludeCount = new Property(28, Integer.class, "includeCount", false, "INCLUDE_COUNT");
		public final static Property ListenCount = new Property(29, Integer.class, "listenCount", false, "LISTEN_COUNT");
		public final static Property BroadCount = new Property(30, Integer.class, "broadCount", false, "BROAD_COUNT");
		public final static Property VMoney = new Property(31, String.class, "vMoney", false, "V_MONEY");
		public final static Property AuthLevel = new Property(32, Integer.class, "authLevel", false, "AUTH_LEVEL");
		public final static Property Status = new Property(33, Integer.class, "status", false, "STATUS");
		public final static Property QqID = new Property(34, String.class, "qqID", false, "QQ_ID");
		public final static Property TencentID = new Property(35, String.class, "tencentID", false, "TENCENT_ID");
		public final static Property SinaID = new Property(36, String.class, "sinaID", false, "SINA_ID");
		public final static Property Credits = new Property(37, String.class, "credits", false, "CREDITS");
		public final static Property IdentificationPic = new Property(38, String.class, "identificationPic", false, "IDENTIFICATION_PIC");
		public final static Property UpdateTime = new Property(39, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
		public final static Property PayPal = new Property(40, String.class, "payPal", false, "PAY_PAL");
		public final static Property CertificationDesc = new Property(41, String.class, "certificationDesc", false, "CERTIFICATION_DESC");
		public final static Property PwdModify = new Property(42, String.class, "pwdModify", false, "PWD_MODIFY");
		public final static Property CreditsLevel = new Property(43, String.class, "creditsLevel", false, "CREDITS_LEVEL");
		public final static Property ExperienceLevel = new Property(44, String.class, "experienceLevel", false, "EXPERIENCE_LEVEL");
		/**
		 * Boolean properties are stored as INTEGER 1 or 0 and read back as true for any nonzero
		 * value. Null, false and true therefore all survive a round trip as distinct values.
		 */
		public final static Property IsDaRen = new Property(45, Boolean.class, "isDaRen", false, "IS_DA_REN");
		public final static Property IsOuXiang = new Property(46, Boolean.class, "isOuXiang", false, "IS_OU_XIANG");
		public final static Property IsGuiZu = new Property(47, Boolean.class, "isGuiZu", false, "IS_GUI_ZU");
		public final static Property IsVIP = new Property(48, Boolean.class, "isVIP", false, "IS_VIP");
		public final static Property VipExpiredTime = new Property(49, java.util.Date.class, "vipExpiredTime", false, "VIP_EXPIRED_TIME");
		public final static Property UserBanner = new Property(50, String.class, "userBanner", false, "USER_BANNER");
		/**
		 * Double properties map to REAL columns through bindDouble and getDouble. Longtitude and
		 * its column LONGTITUDE are spelled this way throughout the class, so queries must use the
		 * names exactly as written.
		 */
		public final static Property Latitude = new Property(51, Double.class, "latitude", false, "LATITUDE");
		public final static Property Longtitude = new Property(52, Double.class, "longtitude", false, "LONGTITUDE");
		/**
		 * Unlike the key, this Long is an ordinary column, bound with bindLong and read with
		 * getLong without any narrowing.
		 */
		public final static Property PublishID = new Property(53, Long.class, "publishID", false, "PUBLISH_ID");
		public final static Property Distance = new Property(54, String.class, "distance", false, "DISTANCE");
		public final static Property Red = new Property(55, Integer.class, "red", false, "RED");
		public final static Property Blue = new Property(56, Integer.class, "blue", false, "BLUE");
		public final static Property Cactus = new Property(57, Integer.class, "cactus", false, "CACTUS");
		public final static Property Card = new Property(58, Integer.class, "card", false, "CARD");
		public final static Property BlueCount = new Property(59, Double.class, "blueCount", false, "BLUE_COUNT");
		public final static Property RedCount = new Property(60, Double.class, "redCount", false, "RED_COUNT");
		public final static Property CoinCount = new Property(61, Double.class, "coinCount", false, "COIN_COUNT");
		public final static Property ZuqiuCount = new Property(62, Integer.class, "zuqiuCount", false, "ZUQIU_COUNT");
		public final static Property BaiheCount = new Property(63, Integer.class, "baiheCount", false, "BAIHE_COUNT");
		public final static Property DaliCount = new Property(64, Integer.class, "daliCount", false, "DALI_COUNT");
		public final static Property GroupId = new Property(65, Integer.class, "groupId", false, "GROUP_ID");
		/**
		 * Last property, ordinal 66, for 67 columns in all. bindValues therefore uses indices 1 to
		 * 67, and readEntity reads columns offset + 0 through offset + 66.
		 */
		public final static Property CompanyUrl = new Property(66, String.class, "companyUrl", false, "COMPANY_URL");
	};


	/**
	 * Builds the DAO from a DaoConfig alone, with no session attached.
	 */
	public MUserDao(DaoConfig config) {
		super(config);
	}

	/**
	 * Builds the DAO and passes the owning DaoSession on to AbstractDao together with the config.
	 */
	public MUserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
		// database that already has MUSER does nothing. With false, an existing table makes
		// execSQL throw.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Columns are declared in Property ordinal order, as the trailing comments show. '_id'
		// INTEGER PRIMARY KEY makes the key an alias for SQLite's rowid, so an insert with _id
		// unbound gets the next key from SQLite. Date and Boolean fields are declared INTEGER and
		// Double fields REAL.
		db.execSQL("CREATE TABLE " + constraint + "'MUSER' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_NAME' TEXT," + // 1: userName
				"'NICK_NAME' TEXT," + // 2: nickName
				"'PASSWORD' TEXT," + // 3: password
				"'REAL_NAME' TEXT," + // 4: realName
				"'USER_PIC' TEXT," + // 5: userPic
				"'SINA_BLOG' TEXT," + // 6: sinaBlog
				"'QQ_BLOG' TEXT," + // 7: qqBlog
				"'EMAIL' TEXT," + // 8: email
				"'DESCRIPTION' TEXT," + // 9: description
				"'TEL' TEXT," + // 10: tel
				"'TAGS' TEXT," + // 11: tags
				"'DREAMS' TEXT," + // 12: dreams
				"'DREAMS_PLACE' TEXT," + // 13: dreamsPlace
				"'BIRTH_DAY' TEXT," + // 14: birthDay
				"'SEX' TEXT," + // 15: sex
				"'AGE' TEXT," + // 16: age
				"'BIRTH_CITY' INTEGER," + // 17: birthCity
				"'HOME_CITY' INTEGER," + // 18: homeCity
				"'QUESTION' TEXT," + // 19: question
				"'ANSWER' TEXT," + // 20: answer
				"'ID_CARDS' TEXT," + // 21: idCards
				"'ANTI_LISTEN' TEXT," + // 22: antiListen
				"'REG_TIME' INTEGER," + // 23: regTime
				"'LAST_LOG_TIME' INTEGER," + // 24: lastLogTime
				"'LAST_IP' TEXT," + // 25: lastIP
				"'LOG_COUNT' INTEGER," + // 26: logCount
				"'INVITE_COUNT' INTEGER," + // 27: inviteCount
				"'INCLUDE_COUNT' INTEGER," + // 28: includeCount
				"'LISTEN_COUNT' INTEGER," + // 29: listenCount
				"'BROAD_COUNT' INTEGER," + // 30: broadCount
				"'V_MONEY' TEXT," + // 31: vMoney
				"'AUTH_LEVEL' INTEGER," + // 32: authLevel
				"'STATUS' INTEGER," + // 33: status
				"'QQ_ID' TEXT," + // 34: qqID
				"'TENCENT_ID' TEXT," + // 35: tencentID
				"'SINA_ID' TEXT," + // 36: sinaID
				"'CREDITS' TEXT," + // 37: credits
				"'IDENTIFICATION_PIC' TEXT," + // 38: identificationPic
				"'UPDATE_TIME' INTEGER," + // 39: updateTime
				"'PAY_PAL' TEXT," + // 40: payPal
				"'CERTIFICATION_DESC' TEXT," + // 41: certificationDesc
				"'PWD_MODIFY' TEXT," + // 42: pwdModify
				"'CREDITS_LEVEL' TEXT," + // 43: creditsLevel
				"'EXPERIENCE_LEVEL' TEXT," + // 44: experienceLevel
				"'IS_DA_REN' INTEGER," + // 45: isDaRen
				"'IS_OU_XIANG' INTEGER," + // 46: isOuXiang
				"'IS_GUI_ZU' INTEGER," + // 47: isGuiZu
				"'IS_VIP' INTEGER," + // 48: isVIP
				"'VIP_EXPIRED_TIME' INTEGER," + // 49: vipExpiredTime
				"'USER_BANNER' TEXT," + // 50: userBanner
				"'LATITUDE' REAL," + // 51: latitude
				"'LONGTITUDE' REAL," + // 52: longtitude
				"'PUBLISH_ID' INTEGER," + // 53: publishID
				"'DISTANCE' TEXT," + // 54: distance
				"'RED' INTEGER," + // 55: red
				"'BLUE' INTEGER," + // 56: blue
				"'CACTUS' INTEGER," + // 57: cactus
				"'CARD' INTEGER," + // 58: card
				"'BLUE_COUNT' REAL," + // 59: blueCount
				"'RED_COUNT' REAL," + // 60: redCount
				"'COIN_COUNT' REAL," + // 61: coinCount
				"'ZUQIU_COUNT' INTEGER," + // 62: zuqiuCount
				"'BAIHE_COUNT' INTEGER," + // 63: baiheCount
				"'DALI_COUNT' INTEGER," + // 64: daliCount
				"'GROUP_ID' INTEGER," + // 65: groupId
				"'COMPANY_URL' TEXT);"); // 66: companyUrl
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true a missing table is ignored; with false, dropping a table that does
		// not exist makes execSQL fail. All rows in MUSER are lost either way.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MUSER'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MUser entity) {
		// The statement is reused from one entity to the next, so every parameter is first reset
		// to NULL. Each null field below is then simply skipped and ends up NULL in the row,
		// instead of keeping the value bound for the previous entity.
		stmt.clearBindings();
		// A null id leaves parameter 1 NULL. On an insert this lets SQLite choose the rowid, which
		// updateKeyAfterInsert later copies back into the entity.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// Parameter indices are 1-based, so each field binds at its Property ordinal plus one. For
		// example, userName has ordinal 1 and goes to index 2.
		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(2, userName);
		}

		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(3, nickName);
		}

		String password = entity.getPassword();
		if (password != null) {
			stmt.bindString(4, password);
		}

		String realName = entity.getRealName();
		if (realName != null) {
			stmt.bindString(5, realName);
		}

		String userPic = entity.getUserPic();
		if (userPic != null) {
			stmt.bindString(6, userPic);
		}

		String sinaBlog = entity.getSinaBlog();
		if (sinaBlog != null) {
			stmt.bindString(7, sinaBlog);
		}

		String qqBlog = entity.getQqBlog();
		if (qqBlog != null) {
			stmt.bindString(8, qqBlog);
		}

		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(9, email);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(10, description);
		}

		String tel = entity.getTel();
		if (tel != null) {
			stmt.bindString(11, tel);
		}

		String tags = entity.getTags();
		if (tags != null) {
			stmt.bindString(12, tags);
		}

		String dreams = entity.getDreams();
		if (dreams != null) {
			stmt.bindString(13, dreams);
		}

		String dreamsPlace = entity.getDreamsPlace();
		if (dreamsPlace != null) {
			stmt.bindString(14, dreamsPlace);
		}

		String birthDay = entity.getBirthDay();
		if (birthDay != null) {
			stmt.bindString(15, birthDay);
		}

		String sex = entity.getSex();
		if (sex != null) {
			stmt.bindString(16, sex);
		}

		String age = entity.getAge();
		if (age != null) {
			stmt.bindString(17, age);
		}

		// Integer fields are unboxed and widened to long for bindLong, because SQLiteStatement
		// offers no separate int binder.
		Integer birthCity = entity.getBirthCity();
		if (birthCity != null) {
			stmt.bindLong(18, birthCity);
		}

		Integer homeCity = entity.getHomeCity();
		if (homeCity != null) {
			stmt.bindLong(19, homeCity);
		}

		String question = entity.getQuestion();
		if (question != null) {
			stmt.bindString(20, question);
		}

		String answer = entity.getAnswer();
		if (answer != null) {
			stmt.bindString(21, answer);
		}

		String idCards = entity.getIdCards();
		if (idCards != null) {
			stmt.bindString(22, idCards);
		}

		String antiListen = entity.getAntiListen();
		if (antiListen != null) {
			stmt.bindString(23, antiListen);
		}

		// A Date is bound as its getTime() millisecond count, which is the same number readEntity
		// later passes to new Date.
		java.util.Date regTime = entity.getRegTime();
		if (regTime != null) {
			stmt.bindLong(24, regTime.getTime());
		}

		java.util.Date lastLogTime = entity.getLastLogTime();
		if (lastLogTime != null) {
			stmt.bindLong(25, lastLogTime.getTime());
		}

		String lastIP = entity.getLastIP();
		if (lastIP != null) {
			stmt.bindString(26, lastIP);
		}

		Integer logCount = entity.getLogCount();
		if (logCount != null) {
			stmt.bindLong(27, logCount);
		}

		Integer inviteCount = entity.getInviteCount();
		if (inviteCount != null) {
			stmt.bindLong(28, inviteCount);
		}

		Integer includeCount = entity.getIncludeCount();
		if (includeCount != null) {
			stmt.bindLong(29, includeCount);
		}

		Integer listenCount = entity.getListenCount();
		if (listenCount != null) {
			stmt.bindLong(30, listenCount);
		}

		Integer broadCount = entity.getBroadCount();
		if (broadCount != null) {
			stmt.bindLong(31, broadCount);
		}

		// vMoney is a String property, so it is bound as text like the other String fields, not as
		// a number.
		String vMoney = entity.getVMoney();
		if (vMoney != null) {
			stmt.bindString(32, vMoney);
		}

		Integer authLevel = entity.getAuthLevel();
		if (authLevel != null) {
			stmt.bindLong(33, authLevel);
		}

		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(34, status);
		}

		String qqID = entity.getQqID();
		if (qqID != null) {
			stmt.bindString(35, qqID);
		}

		String tencentID = entity.getTencentID();
		if (tencentID != null) {
			stmt.bindString(36, tencentID);
		}

		String sinaID = entity.getSinaID();
		if (sinaID != null) {
			stmt.bindString(37, sinaID);
		}

		String credits = entity.getCredits();
		if (credits != null) {
			stmt.bindString(38, credits);
		}

		String identificationPic = entity.getIdentificationPic();
		if (identificationPic != null) {
			stmt.bindString(39, identificationPic);
		}

		// updateTime is converted the same way as regTime and lastLogTime. A null Date leaves the
		// column NULL rather than 0, so null and the epoch itself stay distinct.
		java.util.Date updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			stmt.bindLong(40, updateTime.getTime());
		}

		String payPal = entity.getPayPal();
		if (payPal != null) {
			stmt.bindString(41, payPal);
		}

		String certificationDesc = entity.getCertificationDesc();
		if (certificationDesc != null) {
			stmt.bindString(42, certificationDesc);
		}

		String pwdModify = entity.getPwdModify();
		if (pwdModify != null) {
			stmt.bindString(43, pwdModify);
		}

		String creditsLevel = entity.getCreditsLevel();
		if (creditsLevel != null) {
			stmt.bindString(44, creditsLevel);
		}

		String experienceLevel = entity.getExperienceLevel();
		if (experienceLevel != null) {
			stmt.bindString(45, experienceLevel);
		}

		// A Boolean becomes 1L for true and 0L for false. readEntity accepts any nonzero value as
		// true.
		Boolean isDaRen = entity.getIsDaRen();
		if (isDaRen != null) {
			stmt.bindLong(46, isDaRen ? 1l: 0l);
		}

		Boolean isOuXiang = entity.getIsOuXiang();
		if (isOuXiang != null) {
			stmt.bindLong(47, isOuXiang ? 1l: 0l);
		}

		Boolean isGuiZu = entity.getIsGuiZu();
		if (isGuiZu != null) {
			stmt.bindLong(48, isGuiZu ? 1l: 0l);
		}

		Boolean isVIP = entity.getIsVIP();
		if (isVIP != null) {
			stmt.bindLong(49, isVIP ? 1l: 0l);
		}

		java.util.Date vipExpiredTime = entity.getVipExpiredTime();
		if (vipExpiredTime != null) {
			stmt.bindLong(50, vipExpiredTime.getTime());
		}

		String userBanner = entity.getUserBanner();
		if (userBanner != null) {
			stmt.bindString(51, userBanner);
		}

		// Double fields go through bindDouble into REAL columns, so fractional values are kept as
		// doubles rather than truncated to integers.
		Double latitude = entity.getLatitude();
		if (latitude != null) {
			stmt.bindDouble(52, latitude);
		}

		Double longtitude = entity.getLongtitude();
		if (longtitude != null) {
			stmt.bindDouble(53, longtitude);
		}

		// publishID is already a Long, so it binds directly without widening.
		Long publishID = entity.getPublishID();
		if (publishID != null) {
			stmt.bindLong(54, publishID);
		}

		String distance = entity.getDistance();
		if (distance != null) {
			stmt.bindString(55, distance);
		}

		Integer red = entity.getRed();
		if (red != null) {
			stmt.bindLong(56, red);
		}

		Integer blue = entity.getBlue();
		if (blue != null) {
			stmt.bindLong(57, blue);
		}

		Integer cactus = entity.getCactus();
		if (cactus != null) {
			stmt.bindLong(58, cactus);
		}

		Integer card = entity.getCard();
		if (card != null) {
			stmt.bindLong(59, card);
		}

		Double blueCount = entity.getBlueCount();
		if (blueCount != null) {
			stmt.bindDouble(60, blueCount);
		}

		Double redCount = entity.getRedCount();
		if (redCount != null) {
			stmt.bindDouble(61, redCount);
		}

		Double coinCount = entity.getCoinCount();
		if (coinCount != null) {
			stmt.bindDouble(62, coinCount);
		}

		Integer zuqiuCount = entity.getZuqiuCount();
		if (zuqiuCount != null) {
			stmt.bindLong(63, zuqiuCount);
		}

		Integer baiheCount = entity.getBaiheCount();
		if (baiheCount != null) {
			stmt.bindLong(64, baiheCount);
		}

		Integer daliCount = entity.getDaliCount();
		if (daliCount != null) {
			stmt.bindLong(65, daliCount);
		}

		Integer groupId = entity.getGroupId();
		if (groupId != null) {
			stmt.bindLong(66, groupId);
		}

		// companyUrl is the last field. With ordinal 66 it binds at index 67, the final column of
		// the row.
		String companyUrl = entity.getCompanyUrl();
		if (companyUrl != null) {
			stmt.bindString(67, companyUrl);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column at offset + 0. The isNull check lets a NULL _id come back as
		// null, which a bare getLong call could not express.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MUser readEntity(Cursor cursor, int offset) {
		// Arguments are passed by position in Property ordinal order, so MUser's constructor must
		// take its 67 parameters in exactly this order. Each column is checked with isNull first
		// so that SQL NULL becomes a Java null instead of a primitive default. With offset 3, id
		// comes from cursor column 3 and userName from column 4, so the same reader works when the
		// entity's columns do not start at column 0.
		MUser entity = new MUser( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // realName
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userPic
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sinaBlog
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // qqBlog
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tel
			cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tags
			cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dreams
			cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dreamsPlace
			cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // birthDay
			cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sex
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // age
			cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // birthCity
			cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // homeCity
			cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // question
			cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // answer
			cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // idCards
			cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // antiListen
			cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // regTime
			cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)), // lastLogTime
			cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // lastIP
			cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // logCount
			cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // inviteCount
			cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // includeCount
			cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // listenCount
			cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // broadCount
			cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // vMoney
			cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // authLevel
			cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // status
			cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // qqID
			cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // tencentID
			cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // sinaID
			cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // credits
			cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // identificationPic
			cursor.isNull(offset + 39) ? null : new java.util.Date(cursor.getLong(offset + 39)), // updateTime
			cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // payPal
			cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // certificationDesc
			cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // pwdModify
			cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // creditsLevel
			cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // experienceLevel
			cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0, // isDaRen
			cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0, // isOuXiang
			cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0, // isGuiZu
			cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0, // isVIP
			cursor.isNull(offset + 49) ? null : new java.util.Date(cursor.getLong(offset + 49)), // vipExpiredTime
			cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // userBanner
			cursor.isNull(offset + 51) ? null : cursor.getDouble(offset + 51), // latitude
			cursor.isNull(offset + 52) ? null : cursor.getDouble(offset + 52), // longtitude
			cursor.isNull(offset + 53) ? null : cursor.getLong(offset + 53), // publishID
			cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // distance
			cursor.isNull(offset + 55) ? null : cursor.getInt(offset + 55), // red
			cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56), // blue
			cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57), // cactus
			cursor.isNull(offset + 58) ? null : cursor.getInt(offset + 58), // card
			cursor.isNull(offset + 59) ? null : cursor.getDouble(offset + 59), // blueCount
			cursor.isNull(offset + 60) ? null : cursor.getDouble(offset + 60), // redCount
			cursor.isNull(offset + 61) ? null : cursor.getDouble(offset + 61), // coinCount
			cursor.isNull(offset + 62) ? null : cursor.getInt(offset + 62), // zuqiuCount
			cursor.isNull(offset + 63) ? null : cursor.getInt(offset + 63), // baiheCount
			cursor.isNull(offset + 64) ? null : cursor.getInt(offset + 64), // daliCount
			cursor.isNull(offset + 65) ? null : cursor.getInt(offset + 65), // groupId
			cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66) // companyUrl
		);
		// Returns a new entity on every call. The overload below fills an existing one instead.
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MUser entity, int offset) {
		// Fills an existing entity in place, using the same column layout as the constructor-based
		// readEntity. Every field is overwritten, and a NULL column sets its field back to null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setRealName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setUserPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setSinaBlog(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setQqBlog(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setTel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTags(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setDreams(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setDreamsPlace(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setBirthDay(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setSex(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setAge(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		// Integer columns are read with getInt, matching the int values bindValues wrote through
		// bindLong.
		entity.setBirthCity(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
		entity.setHomeCity(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
		entity.setQuestion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setAnswer(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setIdCards(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setAntiListen(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		// A new Date is built from the stored millisecond count. For example, a stored 86400000
		// gives a Date one day after the epoch.
		entity.setRegTime(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
		entity.setLastLogTime(cursor.isNull(offset + 24) ? null : new java.util.Date(cursor.getLong(offset + 24)));
		entity.setLastIP(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
		entity.setLogCount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
		entity.setInviteCount(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
		entity.setIncludeCount(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
		entity.setListenCount(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
		entity.setBroadCount(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
		entity.setVMoney(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
		entity.setAuthLevel(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
		entity.setStatus(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
		entity.setQqID(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
		entity.setTencentID(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
		entity.setSinaID(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
		entity.setCredits(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
		entity.setIdentificationPic(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
		entity.setUpdateTime(cursor.isNull(offset + 39) ? null : new java.util.Date(cursor.getLong(offset + 39)));
		entity.setPayPal(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
		entity.setCertificationDesc(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
		entity.setPwdModify(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
		entity.setCreditsLevel(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
		entity.setExperienceLevel(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
		// getShort(...) != 0 turns the stored 1 or 0 into true or false. A value such as 2 written
		// by other code would also read as true.
		entity.setIsDaRen(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
		entity.setIsOuXiang(cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0);
		entity.setIsGuiZu(cursor.isNull(offset + 47) ? null : cursor.getShort(offset + 47) != 0);
		entity.setIsVIP(cursor.isNull(offset + 48) ? null : cursor.getShort(offset + 48) != 0);
		entity.setVipExpiredTime(cursor.isNull(offset + 49) ? null : new java.util.Date(cursor.getLong(offset + 49)));
		entity.setUserBanner(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
		// getDouble reads the REAL column back. latitude and longtitude are read independently, so
		// one can be null while the other is set.
		entity.setLatitude(cursor.isNull(offset + 51) ? null : cursor.getDouble(offset + 51));
		entity.setLongtitude(cursor.isNull(offset + 52) ? null : cursor.getDouble(offset + 52));
		entity.setPublishID(cursor.isNull(offset + 53) ? null : cursor.getLong(offset + 53));
		entity.setDistance(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
		entity.setRed(cursor.isNull(offset + 55) ? null : cursor.getInt(offset + 55));
		entity.setBlue(cursor.isNull(offset + 56) ? null : cursor.getInt(offset + 56));
		entity.setCactus(cursor.isNull(offset + 57) ? null : cursor.getInt(offset + 57));
		entity.setCard(cursor.isNull(offset + 58) ? null : cursor.getInt(offset + 58));
		entity.setBlueCount(cursor.isNull(offset + 59) ? null : cursor.getDouble(offset + 59));
		entity.setRedCount(cursor.isNull(offset + 60) ? null : cursor.getDouble(offset + 60));
		entity.setCoinCount(cursor.isNull(offset + 61) ? null : cursor.getDouble(offset + 61));
		entity.setZuqiuCount(cursor.isNull(offset + 62) ? null : cursor.getInt(offset + 62));
		entity.setBaiheCount(cursor.isNull(offset + 63) ? null : cursor.getInt(offset + 63));
		entity.setDaliCount(cursor.isNull(offset + 64) ? null : cursor.getInt(offset + 64));
		entity.setGroupId(cursor.isNull(offset + 65) ? null : cursor.getInt(offset + 65));
		// This is the last column read, offset + 66, so the cursor must supply at least offset +
		// 67 columns in this order.
		entity.setCompanyUrl(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(MUser entity, long rowId) {
		// Copies the rowid SQLite assigned into the entity. Because _id is declared INTEGER
		// PRIMARY KEY, the rowid and the key are the same value.
		entity.setId(rowId);
		// Returning the same rowid hands the new key back to AbstractDao, boxed as a Long.
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(MUser entity) {
		// A null entity yields a null key instead of a NullPointerException. An entity whose id is
		// null also yields null.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true tells AbstractDao that MUser instances may be changed in place, which is
		// the case the second readEntity overload serves by filling an existing entity.
		return true;
	}

}
