/*
 * Caches the signed-in user's CDN domains in a local SQLite table, with user id plus domain name
 * acting as the row key. merge stamps the current uid onto an entity, looks up a row with that uid
 * and domain, and then updates or inserts it. mergeAll runs merge with notifications held back and
 * sends at most one change notice at the end. queryAll and deleteAll only touch rows of the
 * current uid, and getContentValuesByEntity is the one mapping from entity to column values used
 * for both update and insert.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.cache.table.CdnInstanceTable;
import com.alibaba.aliyun.component.datasource.entity.products.cdn.CdnInstanceEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

/**
 * CDN 操作类
 */
public class CdnPluginDao extends BaseCache {

    public static boolean merge(CdnInstanceEntity entity, boolean isUpdate, boolean isNotify) {

        boolean result = false;
        try {
            if (entity == null) {
                return result;
            }

            // The caller's entity is changed in place, so every lookup, update and insert below
            // uses the current user, whatever uid it arrived with.
            entity.uid = AppContext.getInstance().getCurrentUid();

            SQLiteDao dao = buildSQLiteDao(CdnInstanceTable.class);

            String where = getColNameEqualsSqlSegment(CdnInstanceTable.UID, CdnInstanceTable.DOMAINNAME);

            // The same where clause and arguments are reused for the update, so update only
            // touches the row found here.
            CdnInstanceTable sourceEntity = (CdnInstanceTable) dao.getEntity(where, new String[] { entity.uid, entity.domainName });

            if (sourceEntity != null) {

                // 已存在时仅在需要时更新
                if (isUpdate) {
                    // With isUpdate false an existing row is left as it is, yet the method still
                    // returns true.
                    ContentValues cv = getContentValuesByEntity(entity);
                    dao.update(cv, where, new String[] { entity.uid, entity.domainName });
                }

            } else {
                dao.insert(getContentValuesByEntity(entity));
            }

            // True means no error was thrown, not that a row was written.
            result = true;

            if (isNotify) {
                notifyChange(CdnPluginDao.class);
            }

        } catch (Throwable t) {
            // Any failure, including one from the database layer, is logged and turned into false
            // rather than thrown.
            result = false;
            e("message.merge", t);
        }

        return result;
    }

    /**
     * 删除当前用户下所有数据
     */
    public static void deleteAll() {

        SQLiteDao dao = buildSQLiteDao(CdnInstanceTable.class);

        String where = getColNameEqualsSqlSegment(CdnInstanceTable.UID);
        dao.delete(where, new String[] { AppContext.getInstance().getCurrentUid() });
    }

    public static void mergeAll(List<CdnInstanceEntity> messageList) {
        mergeAll(messageList, false);
    }

    /**
     * 插入或更新所有
     */
    public static void mergeAll(List<CdnInstanceEntity> messageList, boolean isNotify) {

        // A null list throws here, while a null element only makes merge return false; merge
        // results are ignored, so one failed item does not stop the rest.
        for (CdnInstanceEntity msg : messageList) {
            merge(msg, true, false);
        }

        if (isNotify) {
            notifyChange(CdnPluginDao.class);
        }
    }

    public static List<CdnInstanceEntity> queryAll() {

        SQLiteDao dao = buildSQLiteDao(CdnInstanceTable.class);

        String where = getColNameEqualsSqlSegment(CdnInstanceTable.UID);
        Queryable query = dao.query(where, new String[] { AppContext.getInstance().getCurrentUid() });

        return query.each(new Queryable.Fun<CdnInstanceTable, CdnInstanceEntity>() {

            @Override
            public CdnInstanceEntity map(CdnInstanceTable t) {
                // Null rows map to null entries, so callers can get nulls inside the returned
                // list.
                return t == null ? null : t.toEntity();
            }
        });
    }

    public static ContentValues getContentValuesByEntity(CdnInstanceEntity entity) {
        ContentValues cv = new ContentValues();

        cv.put(CdnInstanceTable.UID, entity.uid);
        cv.put(CdnInstanceTable.CDNTYPE, entity.cdnType);
        cv.put(CdnInstanceTable.CNAME, entity.cname);
        cv.put(CdnInstanceTable.DOMAINNAME, entity.domainName);
        cv.put(CdnInstanceTable.DOMAINSTATUS, entity.domainStatus);
        // toEntity later reads this column back with Long.valueOf, so it must hold digits or be
        // empty.
        cv.put(CdnInstanceTable.OPENINGTIME, entity.openingTime);

        return cv;
    }

}
