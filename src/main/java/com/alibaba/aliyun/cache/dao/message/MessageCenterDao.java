/*
 * Stores message-center rows, one per plugin, in MessageCenterTable and scopes every read and
 * write to the uid from getCurrentUid. merge looks a row up by uid and pluginId, then inserts it
 * or, when asked, overwrites it. mergeAll applies merge to a list and notifies once. Other methods
 * sum the p0 and p1 unread columns or reset or set unread counts, and they call notifyChange with
 * this class as key when notify is true.
 */
package com.alibaba.aliyun.cache.dao.message;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.MessageCenterTable;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

/**
 * CRUD
 */
public class MessageCenterDao extends BaseDaoWrapper {

    /**
     * Every use below passes its args as uid then pluginId, matching the column order given here.
     */
    private static final String SQL_COMMON_WHERE =
            getColNameEqualsSqlSegment(
                    "uid",
                    "pluginId");

    /**
     * Delete the rows whose uid equals to the current one
     *
     * @return num of deleted
     */
    public static int deleteAll() {
        // Removes only the current account's rows; if no one is logged in, the uid arg is whatever
        // getCurrentUid falls back to.
        String where = getColNameEqualsSqlSegment("uid");
        String[] args = {getCurrentUid()};
        return (buildSQLiteDao(MessageCenterTable.class).delete(where, args));
    }

    /**
     * Maps a cell onto columns. lastestMessageContent goes to lastMessageContent,
     * latestMessagePushTime goes to pushTime, and messageTypes is stored as the string that
     * list2Jsonstr returns.
     */
    public static ContentValues getContentValuesByEntity(MessageIndexResult.MessageCenterCell cell) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", cell.uid);
        contentValues.put("bizType", cell.bizType);
        contentValues.put("icon", cell.icon);
        contentValues.put("lastMessageContent", cell.lastestMessageContent);
        contentValues.put("messageTypes", cell.list2Jsonstr(cell.messageTypes));
        contentValues.put("pluginId", cell.pluginId);
        contentValues.put("unreadCount", cell.unreadCount);
        contentValues.put("title", cell.title);
        contentValues.put("name", cell.name);
        contentValues.put("pushTime", cell.latestMessagePushTime);
        contentValues.put("p0_unread_count", cell.p0UnreadCount);
        contentValues.put("p1_unread_count", cell.p1UnreadCount);
        return contentValues;
    }

    /**
     * Sums p0_unread_count over the current account's rows where it is positive; rows holding 2, 0
     * and 3 give 5. Any query failure is logged and reads as 0.
     */
    public static int getP0TotalUnreadCount() {
        String where = "p0_unread_count" + ">0 AND " +
                "uid" + "='" + getCurrentUid() + "'";
        int result = 0;
        try {
            result = buildSQLiteDao(MessageCenterTable.class).sum("p0_unread_count", where, null);
        } catch (Exception e) {
            Logger.error("MessageCenterDao", "getP0TotalUnreadCount: " + e.getMessage());
        }
        return result;
    }

    /**
     * Works like getP0TotalUnreadCount on the p1 column and is also a sum across rows, so rows
     * holding 1 and 4 give 5.
     */
    public static int getP1UnreadCount() {
        String where = "p1_unread_count" + ">0 AND " +
                "uid" + "='" + getCurrentUid() + "'";
        int result = 0;
        try {
            result = buildSQLiteDao(MessageCenterTable.class).sum("p1_unread_count", where, null);
        } catch (Exception e) {
            Logger.error("MessageCenterDao", "getP1TotalUnreadCount: " + e.getMessage());
        }
        return result;
    }

    /**
     * 不存在则插入，存在且 all 为 true 时更新。
     *
     * @param cell
     * @return
     */
    public static boolean merge(MessageIndexResult.MessageCenterCell cell, boolean all, boolean notify) {
        // A null cell is rejected before any uid is written.
        if (null == cell) {
            return false;
        }
        try {
            // Writes the current uid onto the caller's cell, so the lookup, insert and update all
            // use that same uid.
            cell.uid = BaseDaoWrapper.getCurrentUid();
            SQLiteDao<MessageCenterTable> dao = buildSQLiteDao(MessageCenterTable.class);
            String where = getColNameEqualsSqlSegment("uid", "pluginId");
            String[] args = {cell.uid, cell.pluginId};
            //query
            MessageCenterTable old = dao.getEntity(where, args);
            if (null != old) {
                // With all false, an existing row is left untouched, so only new pluginIds get
                // added.
                if (all) {
                    dao.update(getContentValuesByEntity(cell), where, args);
                }
            } else {
                dao.insert(getContentValuesByEntity(cell));
            }
            // Notifies after the write; mergeAll passes false here and notifies once at the end.
            if (notify) {
                notifyChange(MessageCenterDao.class);
            }
        } catch (Throwable e) {
            // Any Throwable from the lookup or write is logged and reported as false.
            BaseCache.e("message.merge", e);
            return false;
        }
        return true;
    }


    /**
     * @param list
     */
    public static void mergeAll(final List<MessageIndexResult.MessageCenterCell> list) {
        // Overwrites existing rows and sends no change notification.
        mergeAll(list, false);
    }

    /**
     * @param list
     * @param notify 全部合并后通知一次
     */
    public static void mergeAll(final List<MessageIndexResult.MessageCenterCell> list, boolean notify) {
        // The result of each merge is ignored, so a failed item is skipped and the loop goes on; a
        // null list throws NullPointerException.
        for (MessageIndexResult.MessageCenterCell item : list) {
            merge(item, true, false);
        }
        if (notify) {
            notifyChange(MessageCenterDao.class);
        }
    }


    public static MessageIndexResult.MessageCenterCell query(String pluginId) {
        String where = getColNameEqualsSqlSegment("uid", "pluginId");
        String[] args = {getCurrentUid(), pluginId};
        MessageCenterTable push = buildSQLiteDao(MessageCenterTable.class).getEntity(where, args);
        // Returns null when the current account has no row for pluginId.
        return null == push ? null : push.toEntity();
    }

    public static List<MessageIndexResult.MessageCenterCell> queryAll() {
        String where = getColNameEqualsSqlSegment("uid");
        String[] args = {getCurrentUid()};
        return buildSQLiteDao(MessageCenterTable.class)
                .query(where, args)
                .each(new Queryable.Fun<MessageCenterTable, MessageIndexResult.MessageCenterCell>() {
                    @Override
                    public MessageIndexResult.MessageCenterCell map(MessageCenterTable messageCenter) {
                        // A null row maps to null.
                        return null == messageCenter ? null : messageCenter.toEntity();
                    }
                });
    }

    /**
     * Zeroes all three unread counters for one plugin and returns true when at least one row
     * changed; notify fires even when no row matched.
     */
    public static boolean resetUnreadCountByPluginId(String pluginId, boolean notify) {
        SQLiteDao dao = buildSQLiteDao(MessageCenterTable.class);
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        values.put("p0_unread_count", 0);
        values.put("p1_unread_count", 0);
        boolean result = dao.update(values, SQL_COMMON_WHERE, new String[]{
                getCurrentUid(), pluginId}) > 0;
        if (notify) {
            notifyChange(MessageCenterDao.class);
        }
        return result;
    }

    /**
     * Stores unreadCount exactly as the given string and leaves the p0 and p1 counts unchanged. It
     * returns true whether or not a row matched.
     */
    public static boolean updateUnreadCount(String pluginId, String unreadCount, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", unreadCount);
        updateValues(values, SQL_COMMON_WHERE, new String[]{
                getCurrentUid(), pluginId}, notify);
        return true;
    }

    /**
     * Returns whether any row changed; notify fires either way.
     */
    private static boolean updateValues(ContentValues values, String where, String[] args, boolean notify) {
        boolean result = false;
        SQLiteDao sqLiteDao = buildSQLiteDao(MessageCenterTable.class);
        int count = sqLiteDao.update(values, where, args);
        result = count > 0;
        if (notify) {
            notifyChange(MessageCenterDao.class);
        }
        return result;
    }
}
