/*
 * Caches domain operation log entries per user in SQLite, keyed by user id, action time and domain
 * name. merge inserts an entry, or updates the one with the same key when asked, and can notify
 * listeners. mergeAll merges a list without any notification, and queryAll returns every entry of
 * the current user with no ordering requested.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.DomainLogTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class DomainLogDao extends BaseDaoWrapper {

    public DomainLogDao() {
    }

    public static boolean merge(DomainLogEntity item, boolean needUpdate, boolean notifyNow) {
        if (item == null) {
            return false;
        }
        try {
            // Replaces the item's uid with the current user's so that lookups and stored rows stay
            // per account.
            item.uid = getCurrentUid();
            SQLiteDao sqLiteDao = buildSQLiteDao(DomainLogTable.class);
            // The key includes the domain name, so entries from different domains with the same
            // action time are kept apart for one user.
            String where = getColNameEqualsSqlSegment("uid", "actionTime", "domainName");
            String[] whereArgs = new String[]{item.uid, String.valueOf(item.actionTimestamp), item.domainName};
            DomainLogTable entity = (DomainLogTable) sqLiteDao.getEntity(where, whereArgs);
            // A matching row is only rewritten when needUpdate is set; the method returns true in
            // both cases.
            if (entity != null) {
                if (needUpdate) {
                    sqLiteDao.update(getContentValuesByEntity(item), where, whereArgs);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(item));
            }
            if (notifyNow) {
                notifyChange(DomainLogDao.class);
            }
            return true;
        } catch (Throwable e) {
            e("promotion.merge", e);
            return false;
        }
    }

    /**
     * This overload sends no change notification at all, and each item overwrites any row with the
     * same key.
     */
    public static void mergeAll(List<DomainLogEntity> items) {
        for (DomainLogEntity item : items) {
            merge(item, true, false);
        }
    }

    public static List<DomainLogEntity> queryAll() {
        String where = getColNameEqualsSqlSegment("uid");
        String[] whereArgs = new String[]{getCurrentUid()};
        SQLiteDao sqliteDao = buildSQLiteDao(DomainLogTable.class);
        Queryable<DomainLogTable> query = sqliteDao.query(where, whereArgs);
        List<DomainLogEntity> result = query.each(new Queryable.Fun<DomainLogTable, DomainLogEntity>() {
            @Override
            public DomainLogEntity map(DomainLogTable item) {
                // A null row maps to a null entry rather than throwing.
                return item == null ? null : item.toEntity();
            }
        });
        return result;
    }

    public static ContentValues getContentValuesByEntity(DomainLogEntity item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.uid);
        values.put("action", item.action);
        values.put("actionTime", item.actionTimestamp);
        values.put("clientIp", item.clientIp);
        values.put("domainName", item.domainName);
        values.put("message", item.message);
        return values;
    }
}
