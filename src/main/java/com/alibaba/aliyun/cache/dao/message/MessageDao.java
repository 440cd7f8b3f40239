/*
 * Keeps individual messages in MessageTable, keyed by uid and message_id, and limits each
 * operation to the current uid. merge inserts a new message, or overwrites an existing one when
 * all is true, and mergeAll merges a list and notifies once. The remaining methods read or delete
 * single messages, list a biz type's messages newest first, or mark a biz type's messages read.
 */
package com.alibaba.aliyun.cache.dao.message;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.MessageTable;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

/**
 * 消息模块，消息存在本地。
 */
public class MessageDao extends BaseDaoWrapper {

    /**
     * Matches on the entity's messageId under the current uid, not on entity.uid, and returns the
     * number of rows deleted.
     */
    public static int delete(MessageEntity entity) {
        String where = getColNameEqualsSqlSegment("uid","message_id");
        String[] args = {getCurrentUid(),entity.messageId};
        return buildSQLiteDao(MessageTable.class).delete(where,args);
    }

    /**
     * Clears one biz type for the current account only, returning the row count.
     */
    public static int deleteByBizType(String bizType) {
        String where = getColNameEqualsSqlSegment("uid", "biz_type");
        String[] args = {getCurrentUid(), bizType};
        return buildSQLiteDao(MessageTable.class).delete(where, args);
    }


    /**
     * Maps entity fields onto column names. pushTime goes through Long.valueOf, and extra is
     * stored as fastjson's JSON text of the object.
     */
    public static ContentValues getContentValuesByEntity(MessageEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", entity.uid);
        contentValues.put("biz_type", entity.bizType);
        contentValues.put("content", entity.content);
        contentValues.put("is_read", entity.isRead);
        contentValues.put("message_id", entity.messageId);
        contentValues.put("message_type", entity.messageType);
        contentValues.put("push_time", Long.valueOf(entity.pushTime));
        contentValues.put("title", entity.title);
        contentValues.put("extra", JSON.toJSONString(entity.extra));
        return contentValues;
    }

    public static boolean merge(MessageEntity entity, boolean all, boolean notify) {
        if (null == entity) {
            return false;
        }
        try {
            // Replaces the caller's uid with the current one before the lookup, so the lookup and
            // the written row use the same uid.
            entity.uid = BaseDaoWrapper.getCurrentUid();
            SQLiteDao<MessageTable> dao = buildSQLiteDao(MessageTable.class);
            String where = getColNameEqualsSqlSegment("uid", "message_id");
            String[] args = {entity.uid, entity.messageId};
            //查询本地缓存
            MessageTable old = dao.getEntity(where, args);
            if (null != old) {
                // With all false, an existing message keeps its stored values, including is_read.
                if (all) {
                    dao.update(getContentValuesByEntity(entity), where, args);
                }
            } else {
                dao.insert(getContentValuesByEntity(entity));
            }
            if (notify) {
                notifyChange(MessageDao.class);
            }
        } catch (Throwable e) {
            // A failure in the lookup or write is logged and returns false.
            BaseCache.e("message.merge", e);
            return false;
        }
        return true;
    }

    public static void mergeAll(List<MessageEntity> list) {
        // Overwrites existing messages and sends no change notification.
        mergeAll(list, false);
    }

    public static void mergeAll(List<MessageEntity> list, boolean notify) {
        // Each item is merged with all true and without notifying; a failed item is skipped, and a
        // single notify follows the loop when asked.
        for (MessageEntity item : list) {
            merge(item, true, false);
        }
        if (notify) {
            notifyChange(MessageDao.class);
        }
    }

    public static MessageEntity select(String messageId) {
        String where = getColNameEqualsSqlSegment("uid", "message_id");
        String[] args = {getCurrentUid(), messageId};
        MessageTable push = buildSQLiteDao(MessageTable.class).getEntity(where, args);
        // Null when the current account has no message with that id.
        return null == push ? null : push.toEntity();
    }

    public static List<MessageEntity> selectMessageListByBizTypeDesc(String bizType) {
        String where = getColNameEqualsSqlSegment("uid", "biz_type");
        String[] args = {getCurrentUid(), bizType};
        // push_time is written as a Long, so DESC puts newer values first, for example 200 before
        // 150.
        String orderBy = "push_time DESC";
        return buildSQLiteDao(MessageTable.class)
                .query(where,args,orderBy)
                .each(new Queryable.Fun<MessageTable, MessageEntity>() {
                    @Override
                    public MessageEntity map(MessageTable messageTable) {
                        return null == messageTable ? null : messageTable.toEntity();
                    }
                });
    }

    /**
     * Marks every message of the biz type as read for the current uid. No change notification is
     * sent, and the updated-row count is discarded.
     */
    public static void updateMessageReadStatusByBizType(String bizType) {
        String where = getColNameEqualsSqlSegment("uid", "biz_type");
        String[] args = {getCurrentUid(), bizType};
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_read", true);
        buildSQLiteDao(MessageTable.class).update(contentValues, where, args);
    }
}
