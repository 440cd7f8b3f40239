/*
 * Caches DNS resolution operation logs for each user in SQLite, keyed by action time, domain name
 * and user id. merge inserts a log entry, or updates the one with the same key when asked.
 * mergeAll applies merge to a list and sends at most one notification. queryAllByDomainName lists
 * one domain's entries for the current user, and deleteByDomainName removes them.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.DnsDomainResolvingLogTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class DnsDomainResolvingLogDao extends BaseDaoWrapper {

    public static void deleteByDomainName(String domainName) {
        String where = getColNameEqualsSqlSegment("uid", "domainName");
        String[] whereArgs = new String[]{getCurrentUid(), domainName};
        SQLiteDao sqLiteDao = buildSQLiteDao(DnsDomainResolvingLogTable.class);
        sqLiteDao.delete(where, whereArgs);
    }

    public static boolean merge(DomainLogEntity item, boolean needUpdate, boolean notifyNow) {
        if (item == null) {
            return false;
        }
        try {
            // Overwrites uid with the current user's so that the key and the stored row match the
            // signed-in account.
            item.uid = getCurrentUid();
            SQLiteDao sqLiteDao = buildSQLiteDao(DnsDomainResolvingLogTable.class);
            String where = getColNameEqualsSqlSegment("actionTime", "domainName", "uid");
            // The timestamp is bound as text, so 1500 becomes "1500". Two entries of one domain
            // with the same action time share a key, so the later merge updates or keeps the
            // earlier row instead of adding a second one.
            String[] whereArgs = new String[]{String.valueOf(item.actionTimestamp), item.domainName, item.uid};
            DnsDomainResolvingLogTable entity = (DnsDomainResolvingLogTable) sqLiteDao.getEntity(where, whereArgs);
            if (entity != null) {
                if (needUpdate) {
                    sqLiteDao.update(getContentValuesByEntity(item), where, whereArgs);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(item));
            }
            if (notifyNow) {
                notifyChange(DnsDomainResolvingLogDao.class);
            }
            return true;
        } catch (Throwable e) {
            e("message.merge", e);
            return false;
        }
    }

    public static void mergeAll(List<DomainLogEntity> items) {
        mergeAll(items, false);
    }

    /**
     * Every item is merged with needUpdate true and notification off. Listeners then get one
     * notification at the end if notifyNow is set, and failures inside merge are only logged.
     */
    public static void mergeAll(List<DomainLogEntity> items, boolean notifyNow) {
        for (DomainLogEntity item : items) {
            merge(item, true, false);
        }
        if (notifyNow) {
            notifyChange(DnsDomainResolvingLogDao.class);
        }
    }

    public static List<DomainLogEntity> queryAllByDomainName(String domainName) {
        String where = getColNameEqualsSqlSegment("domainName", "uid");
        String[] whereArgs = new String[]{domainName, getCurrentUid()};
        SQLiteDao sqliteDao = buildSQLiteDao(DnsDomainResolvingLogTable.class);
        Queryable<DnsDomainResolvingLogTable> query = sqliteDao.query(where, whereArgs, "domainName ASC");
        List<DomainLogEntity> result = query.each(new Queryable.Fun<DnsDomainResolvingLogTable, DomainLogEntity>() {
            @Override
            public DomainLogEntity map(DnsDomainResolvingLogTable item) {
                return item.toEntity();
            }
        });
        return result;
    }

    public static ContentValues getContentValuesByEntity(DomainLogEntity item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.uid);
        values.put("domainName", item.domainName);
        values.put("action", item.action);
        // actionTime holds the same value merge matches on, so a merged entry can be found again
        // by that timestamp.
        values.put("actionTime", item.actionTimestamp);
        values.put("clientIp", item.clientIp);
        values.put("message", item.message);
        return values;
    }
}
