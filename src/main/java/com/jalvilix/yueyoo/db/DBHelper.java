/*
 * Static helpers that run all local reads and writes for users, shows, photos, messages and
 * notifications through the greenDAO session fetched from MApplication on every call. Single saves
 * use insert-or-replace keyed on the entity's primary key, and list saves do the same inside one
 * transaction. Message and notification queries are raw where-clauses with ? placeholders, filled
 * by string arguments passed in placeholder order. A temporary photo id counter is kept in the
 * shared config under the key photoId; getTmpPhotoId computes the next value and setTmpPhotoId
 * stores it.
 */
package com.jalvilix.yueyoo.db;

import android.text.TextUtils;

import com.jalvilix.yueyoo.app.MApplication;
import com.jalvilix.yueyoo.utils.DateUtils;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * Holds no state; each method looks up its DAO again, so it always works on whatever session
 * MApplication returns at that moment.
 */
public class DBHelper {
    /**
     * Private so the class is used only through its static methods.
     */
    private DBHelper() {
        // do nothing
    }

    /********************************************************************************
     * User
     ********************************************************************************/
    public static boolean saveUser(MUser user) {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        // Replaces any stored user with the same primary key; the method reports success when the
        // returned row id is positive.
        long ret = userDao.insertOrReplace(user);
        return ret > 0;
    }

    public static void saveAllUser(List<MUser> userList) {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        // The whole list is written in one transaction, so an exception partway leaves none of it
        // committed.
        userDao.insertOrReplaceInTx(userList);
    }

    public static MUser loadUser() {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        // Picks the user with the latest LastLogTime; limit(1) keeps unique() to at most one row,
        // and it returns null when no user is stored.
        MUser user = userDao.queryBuilder().orderDesc(MUserDao.Properties.LastLogTime).limit(1).unique();
        return user;
    }

    public static MUser loadUser(long uId) {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        // Primary-key lookup; null when there is no such user.
        MUser user = userDao.load(uId);
        return user;
    }

    public static List<MUser> loadAllUser() {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        List<MUser> userList = userDao.loadAll();
        return userList;
    }

    public static void deleteUser(long uId) {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        // Deleting a key that is not stored removes nothing and is not an error.
        userDao.deleteByKey(uId);
    }

    public static void deleteAllUser() {
        MUserDao userDao = MApplication.getDaoSession().getMUserDao();
        userDao.deleteAll();
    }

    /**
     * 从服务器获得的MShow数据，如果本地数据库存在，则更新， 否则插入.
     */
    public static boolean saveShow(MShow show) {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        long ret = showDao.insertOrReplace(show);
        return ret > 0;
    }

    public static void saveAllShow(List<MShow> showList) {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        // Like saveAllUser, shows that already exist are replaced and new ones inserted, all in
        // one transaction.
        showDao.insertOrReplaceInTx(showList);
    }

    public static MShow loadLatestShow() {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        QueryBuilder<MShow> builder = showDao.queryBuilder();
        // Newest UpdateTime first, one row; unique() gives null when no show is stored.
        builder.orderDesc(MShowDao.Properties.UpdateTime).limit(1);
        return builder.unique();
    }

    public static MShow loadShow(long showId) {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        MShow show = showDao.load(showId);
        return show;
    }

    public static List<MShow> loadAllShow() {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        QueryBuilder<MShow> builder = showDao.queryBuilder();
        // Returns every show, most recently updated first; an empty table gives an empty list.
        builder.orderDesc(MShowDao.Properties.UpdateTime);
        return builder.list();
    }

    public static void deleteShow(long showId) {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        showDao.deleteByKey(showId);
    }

    public static void deleteAllShow() {
        MShowDao showDao = MApplication.getDaoSession().getMShowDao();
        showDao.deleteAll();
    }

    /********************************************************************************
     * MPhoto
     ********************************************************************************/
    public static boolean savePhoto(MPhoto photo) {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        long ret = photoDao.insertOrReplace(photo);
        return ret > 0;
    }

    public static void saveAllPhoto(List<MPhoto> photoList) {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        photoDao.insertOrReplaceInTx(photoList);
    }

    /* 特应性处理Photo的tmpId: 从 0x7FFFFFFFFF000000 开始递增，到达 Long.MAX_VALUE 后回到起始值 */
    public static long getTmpPhotoId(long photoId) {
        // A nonzero photoId is taken as the last id handed out and advanced; 0 means continue from
        // the value stored under photoId.
        long tmpId = photoId;
        if (photoId == 0) {
            String str = MApplication.getShardConfig("photoId");
            if (TextUtils.isEmpty(str)) {
                // Nothing stored yet: the base value itself is returned without the increment
                // below, so the first temporary id is 0x7FFFFFFFFF000000.
                return 0x7FFFFFFFFF000000L;
            } else {
                // Long.valueOf throws NumberFormatException if the stored text is not a number.
                tmpId = Long.valueOf(str);
            }
        }
        // Ids cycle through the 0xFFFFFF + 1 values from the base up to Long.MAX_VALUE: base + 5
        // gives base + 6, and Long.MAX_VALUE gives the base again. The result is not saved here;
        // callers store it with setTmpPhotoId.
        tmpId = tmpId == Long.MAX_VALUE ? 0x7FFFFFFFFF000000L : tmpId + 1;
        return tmpId;
    }

    public static void setTmpPhotoId(long photoId) {
        // Storing 0 is turned into the base, so a later getTmpPhotoId(0) reads the base and
        // returns base + 1.
        long tmpId = photoId == 0 ? 0x7FFFFFFFFF000000L : photoId;
        MApplication.setShardConfig("photoId", String.valueOf(tmpId));
    }

    public static MPhoto loadPhoto(long id) {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        MPhoto photo = photoDao.load(id);
        return photo;
    }

    /* 查询紧接着传入 id 之后的一张照片 */
    public static MPhoto loadNextPhoto(long pId) {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        QueryBuilder<MPhoto> builder = photoDao.queryBuilder();
        // Filters on Id greater than pId and takes a single row; returns null when no photo has a
        // larger id.
        builder.where(MPhotoDao.Properties.Id.gt(pId)).limit(1);
        return builder.unique();
    }

    public static List<MPhoto> loadAllPhotos() {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        return photoDao.loadAll();
    }

    /**
     * 加载指定show中所有的图片，按id升序
     **/
    public static List<MPhoto> loadShowPhotos(long showID) {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        QueryBuilder<MPhoto> builder = photoDao.queryBuilder();
        builder.where(MPhotoDao.Properties.ShowID.eq(showID)).orderAsc(MPhotoDao.Properties.Id);
        return builder.list();
    }

    public static void deletePhoto(long photoId) {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        photoDao.deleteByKey(photoId);
    }

    public static void deleteAllPhoto() {
        MPhotoDao photoDao = MApplication.getDaoSession().getMPhotoDao();
        photoDao.deleteAll();
    }

    /**
     * 删除指定show中所有的图片.
     */
    public static void deleteShowPhotos(long showID) {
        MPhotoDao plandayDao = MApplication.getDaoSession().getMPhotoDao();

        QueryBuilder<MPhoto> builder = plandayDao.queryBuilder();
        builder.where(MPhotoDao.Properties.ShowID.eq(showID));
        // One DELETE statement removes all photos of the show without loading them.
        DeleteQuery<MPhoto> bd = builder.buildDelete();

        // Entities are not detached, so photos of this show already held in the session's identity
        // scope stay cached and load() can still return them.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /********************************************************************************
     * MMessage
     ********************************************************************************/
    public static boolean saveMessage(MMessage message) {
        MMessageDao messageDao = MApplication.getDaoSession().getMMessageDao();
        long ret = messageDao.insertOrReplace(message);
        return ret > 0;
    }

    public static void saveAllMessage(List<MMessage> messageList) {
        MMessageDao messageDao = MApplication.getDaoSession().getMMessageDao();
        messageDao.insertOrReplaceInTx(messageList);
    }

    /**
     * 加载两人私聊，已由远及近顺序加载.
     * select * from ( select * from MMESSAGE where somedate < 'date'
     * and ((fromid = 1 and  toid = 2) or (fromid = 2 and toid = 1)) order by somedate desc limit 5) order by somedate asc;
     */
    public static List<MMessage> loadUserMessages(long mId, long ovId, Date date, int length) {
        MMessageDao dao = MApplication.getDaoSession().getMMessageDao();

        StringBuilder builder = new StringBuilder();
        // greenDAO appends this text after its own select on the message table, so it begins with
        // where. The inner select takes the ids of up to length messages sent before date in
        // either direction between mId and ovId, newest first; the outer order by returns those
        // same messages oldest first. Example: length 5 gives the five latest messages before
        // date, listed earliest to latest.
        builder.append("where ").append(MMessageDao.Properties.Id.columnName).append(" in ")
                .append("(select ").append(MMessageDao.Properties.Id.columnName).append(" from ")
                .append("MMESSAGE").append(" where ").append(MMessageDao.Properties.SendTime.columnName)
                .append(" < ? ").append(" and ( (").append(MMessageDao.Properties.FromID.columnName)
                .append(" = ? and ").append(MMessageDao.Properties.ToID.columnName).append(" = ?) or (")
                .append(MMessageDao.Properties.FromID.columnName).append(" = ? and ")
                .append(MMessageDao.Properties.ToID.columnName).append(" = ?)) ")
                .append(" order by ")
                .append(MMessageDao.Properties.SendTime.columnName).append(" desc limit ? ")
                .append(" ) ").append(" order by ").append(MMessageDao.Properties.SendTime.columnName)
                .append(" asc");

        // A null date means now, so the newest messages are loaded.
        if (date == null) {
            date = new Date();
        }
        // SQLite reads a negative LIMIT as no limit, so length 0 loads the whole conversation
        // before date.
        if (length == 0) {
            length = -1;
        }
        // Arguments must follow placeholder order: date in milliseconds, mId then ovId for one
        // direction, ovId then mId for the reverse, and finally the limit.
        return dao.queryRaw(builder.toString(),
                String.valueOf(date.getTime()),
                String.valueOf(mId),
                String.valueOf(ovId),
                String.valueOf(ovId),
                String.valueOf(mId),
                String.valueOf(length));
    }


    /**
     * 加载用户各会话的最近消息.
     * 将发给该用户的消息与该用户发出的消息（交换收发双方字段）合并，按对方分组后按时间倒序.
     */
    public static List<MMessage> loadLatestMessages(long deId, Date date, int length) {
        MMessageDao dao = MApplication.getDaoSession().getMMessageDao();

        StringBuilder builder = new StringBuilder();
        // The first select keeps messages sent to deId as they are; the union's second select
        // reads messages sent by deId with the from and to id, name and picture columns swapped
        // through aliases, so in every row FromID is the other party. UNION pairs columns by
        // position, so this explicit column list has to follow the table's column order. Rows
        // before date are grouped by FromID, giving one id per other party, and the outer query
        // returns those messages newest first, at most length of them.
        builder.append("where ").append(MMessageDao.Properties.Id.columnName).append(" in ")
                .append("(select ").append(MMessageDao.Properties.Id.columnName).append(" from ")
                .append("(select").append(" * from ").append("MMESSAGE").append(" where ")
                .append(MMessageDao.Properties.ToID.columnName).append(" = ? ")
                .append("union select ")
                .append(MMessageDao.Properties.Id.columnName).append(", ").append(MMessageDao.Properties.ToID.columnName).append(" ").append(MMessageDao.Properties.FromID.columnName).append(", ")
                .append(MMessageDao.Properties.ToName.columnName).append(" ").append(MMessageDao.Properties.FromName.columnName).append(", ").append(MMessageDao.Properties.ToPic.columnName).append(" ").append(MMessageDao.Properties.FromPic.columnName).append(", ")
                .append(MMessageDao.Properties.FromID.columnName).append(" ").append(MMessageDao.Properties.ToID.columnName).append(", ").append(MMessageDao.Properties.FromName.columnName).append(" ").append(MMessageDao.Properties.ToName.columnName).append(", ")
                .append(MMessageDao.Properties.FromPic.columnName).append(" ").append(MMessageDao.Properties.ToPic.columnName).append(", ").append(MMessageDao.Properties.Content.columnName).append(", ")
                .append(MMessageDao.Properties.SendTime.columnName).append(", ").append(MMessageDao.Properties.Status.columnName).append(", ").append(MMessageDao.Properties.ParentID.columnName)
                .append(" from ").append("MMESSAGE").append(" where ").append(MMessageDao.Properties.FromID.columnName).append(" = ?) where ")
                .append(MMessageDao.Properties.SendTime.columnName).append(" < ? ").append(" group by ")
                .append(MMessageDao.Properties.FromID.columnName).append(" order by max(").append(MMessageDao.Properties.SendTime.columnName).append(") desc ) ")
                .append(" order by ").append(MMessageDao.Properties.SendTime.columnName).append(" desc ").append(" limit ? ");

        // Same defaults as loadUserMessages: a null date means now, and a length of 0 becomes -1,
        // which SQLite treats as no limit.
        if (date == null) {
            date = new Date();
        }
        if (length == 0) {
            length = -1;
        }
        // The first two placeholders both take deId: one selects messages received, the other
        // messages sent.
        return dao.queryRaw(builder.toString(),
                String.valueOf(deId),
                String.valueOf(deId),
                String.valueOf(date.getTime()),
                String.valueOf(length));
    }

    /**
     * 加载指定日期之后的消息.
     */
    public static List<MMessage> loadAllMessages(long uid, Date date) {
        // Without a date there is no lower bound to query by, so null is returned rather than a
        // list.
        if (date == null) return null;

        MMessageDao dao = MApplication.getDaoSession().getMMessageDao();
        StringBuilder builder = new StringBuilder();
        // Matches every message sent or received by uid at or after date in milliseconds, newest
        // first.
        builder.append(" where ").append(MMessageDao.Properties.SendTime.columnName).append(" >= ? and (")
                .append(MMessageDao.Properties.FromID.columnName).append(" = ? or ")
                .append(MMessageDao.Properties.ToID.columnName).append(" = ?) order by ")
                .append(MMessageDao.Properties.SendTime.columnName).append(" desc");

        return dao.queryRaw(builder.toString(), String.valueOf(date.getTime()), String.valueOf(uid), String.valueOf(uid));
    }

    public static void deleteMesage(long mId) {
        MMessageDao dao = MApplication.getDaoSession().getMMessageDao();
        dao.deleteByKey(mId);
    }

    public static void deleteAllMesage(long uId) {
        MMessageDao dao = MApplication.getDaoSession().getMMessageDao();
        QueryBuilder<MMessage> builder = dao.queryBuilder();
        // Matches messages where uId is either receiver or sender.
        builder.whereOr(MMessageDao.Properties.ToID.eq(uId), MMessageDao.Properties.FromID.eq(uId));
        List<MMessage> msgList = builder.list();
        // The matches are loaded first and then removed one at a time through the DAO, one delete
        // statement each.
        for (MMessage msg : msgList) {
            dao.delete(msg);
        }
    }

    public static void deleteAllMessage() {
        MMessageDao dao = MApplication.getDaoSession().getMMessageDao();
        // Unlike deleteAllMesage(uId), this empties the message table for every user.
        dao.deleteAll();
    }

    /********************************************************************************
     * MNotification
     ********************************************************************************/
    public static boolean saveNotification(MNotification notification) {
        MNotificationDao notificationDao = MApplication.getDaoSession().getMNotificationDao();
        long ret = notificationDao.insertOrReplace(notification);
        return ret > 0;
    }

    public static void saveNotifications(List<MNotification> notificationList) {
        MNotificationDao dao = MApplication.getDaoSession().getMNotificationDao();
        dao.insertOrReplaceInTx(notificationList);
    }

    public static List<MNotification> loadNotifications(long uid, long id, int count) {
        MNotificationDao dao = MApplication.getDaoSession().getMNotificationDao();

        StringBuilder builder = new StringBuilder();
        // The first ToID placeholder is bound to the literal 0 and the second to uid, so
        // notifications addressed to 0 or to uid both match.
        builder.append(" where (").append(MNotificationDao.Properties.ToID.columnName).append(" = ? or ")
                .append(MNotificationDao.Properties.ToID.columnName).append(" = ?)");
        // Only ids above the given id are returned, letting a caller page past ids it already has.
        builder.append(" and ").append(MNotificationDao.Properties.Id.columnName).append(" > ?");
        builder.append(" order by ").append(MNotificationDao.Properties.SendTime.columnName).append(" desc");
        builder.append(" limit ?");
        // A count of 0 becomes -1, which SQLite reads as no limit. Example: id 100 and count 20
        // return at most 20 notifications with ids above 100, newest first.
        if (0 == count) {
            count = -1;
        }
        return dao.queryRaw(builder.toString(), "0", String.valueOf(uid), String.valueOf(id), String.valueOf(count));
    }

    public static List<MNotification> loadNotifications(long uid, Date date) {
        // A null date returns null, not a list.
        if (date == null) return null;

        MNotificationDao dao = MApplication.getDaoSession().getMNotificationDao();
        StringBuilder builder = new StringBuilder();
        builder.append(" where (").append(MNotificationDao.Properties.ToID.columnName).append(" = ? or ")
                .append(MNotificationDao.Properties.ToID.columnName).append(" = ?)");
        // Same recipients as the paging overload, but bounded by send time in milliseconds instead
        // of by id, and without a limit.
        builder.append(" and ").append(MNotificationDao.Properties.SendTime.columnName).append(" >= ?");
        builder.append(" order by ").append(MNotificationDao.Properties.SendTime.columnName).append(" desc");

        return dao.queryRaw(builder.toString(), "0", String.valueOf(uid), String.valueOf(date.getTime()));
    }

    public static void deleteNotification(long noticeId) {
        MNotificationDao dao = MApplication.getDaoSession().getMNotificationDao();
        dao.deleteByKey(noticeId);
    }

    public static void deleteAllNotification() {
        MNotificationDao dao = MApplication.getDaoSession().getMNotificationDao();
        dao.deleteAll();
    }
}
