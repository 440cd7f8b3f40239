/*
 * Caches DNS resolution records in a local SQLite table, with every row scoped to the user id from
 * getCurrentUid. merge identifies a record by record id, domain name and user id, inserting it
 * when absent and updating it only on request. mergeAll merges a batch with updates forced and
 * sends at most one change notification. The query methods read the same user's rows back and turn
 * each table row into an entity with toEntity, while deleteByDomainName clears one domain's
 * records.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.DnsDomainResolvingTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class DnsDomainResolvingDao extends BaseDaoWrapper {

    /**
     * 按照域名名称删除当前用户的解析记录
     */
    public static void deleteByDomainName(String domainName) {
        // The arguments below follow the same order as the column names, so the user id binds to
        // uid and the domain name to domainName.
        String where = getColNameEqualsSqlSegment("uid", "domainName");
        String[] whereArgs = new String[]{getCurrentUid(), domainName};
        SQLiteDao sqLiteDao = buildSQLiteDao(DnsDomainResolvingTable.class);
        sqLiteDao.delete(where, whereArgs);
    }

    /**
     * 根据id、domainName和uid合并Domain对应的解析记录。
     *
     * @param needUpdate 当表中有对应记录时，是否更新该条数据？
     * @param notifyNow  更新完成后，是否发送通知
     */
    public static boolean merge(DnsDomainResolvingEntity item, boolean needUpdate, boolean notifyNow) {
        if (item == null) {
            return false;
        }
        try {
            // Overwrites the caller's uid with the current user's, so the lookup key and the
            // stored row always belong to the signed-in account, whatever uid the item carried.
            item.uid = getCurrentUid();
            SQLiteDao sqLiteDao = buildSQLiteDao(DnsDomainResolvingTable.class);
            String where = getColNameEqualsSqlSegment("rrId", "domainName", "uid");
            String[] whereArgs = new String[]{item.recordId, item.domainName, item.uid};
            DnsDomainResolvingTable entity = (DnsDomainResolvingTable) sqLiteDao.getEntity(where, whereArgs);
            if (entity != null) {
                // When a row exists and needUpdate is false, nothing is written, but the method
                // still returns true and still notifies if asked.
                if (needUpdate) {
                    sqLiteDao.update(getContentValuesByEntity(item), where, whereArgs);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(item));
            }
            if (notifyNow) {
                notifyChange(DnsDomainResolvingDao.class);
            }
            return true;
        } catch (Throwable e) {
            e("message.merge", e);
            return false;
        }
    }

    public static void mergeAll(List<DnsDomainResolvingEntity> items) {
        mergeAll(items, false);
    }

    /**
     * Each item is merged with needUpdate true and no notification, so existing rows are
     * overwritten and listeners hear at most one change after the loop. Null items are skipped
     * because merge returns false for them, other per-item failures are only logged, and a null
     * list throws NullPointerException.
     */
    public static void mergeAll(List<DnsDomainResolvingEntity> items, boolean notifyNow) {
        for (DnsDomainResolvingEntity item : items) {
            merge(item, true, false);
        }
        if (notifyNow) {
            notifyChange(DnsDomainResolvingDao.class);
        }
    }

    /**
     * 从表里拿出当前用户所有已经缓存过的解析记录
     */
    public static List<DnsDomainResolvingEntity> queryAll() {
        String where = getColNameEqualsSqlSegment("uid");
        String[] whereArgs = new String[]{getCurrentUid()};
        SQLiteDao sqliteDao = buildSQLiteDao(DnsDomainResolvingTable.class);
        // Sorting by domainName ascending places records of the same domain next to each other in
        // the returned list.
        Queryable<DnsDomainResolvingTable> query = sqliteDao.query(where, whereArgs, "domainName ASC");
        List<DnsDomainResolvingEntity> result = query.each(new Queryable.Fun<DnsDomainResolvingTable, DnsDomainResolvingEntity>() {
            @Override
            public DnsDomainResolvingEntity map(DnsDomainResolvingTable item) {
                return item.toEntity();
            }
        });
        return result;
    }

    public static List<DnsDomainResolvingEntity> queryAllByDomainName(String domainName) {
        String where = getColNameEqualsSqlSegment("domainName", "uid");
        String[] whereArgs = new String[]{domainName, getCurrentUid()};
        SQLiteDao sqliteDao = buildSQLiteDao(DnsDomainResolvingTable.class);
        Queryable<DnsDomainResolvingTable> query = sqliteDao.query(where, whereArgs, "domainName ASC");
        List<DnsDomainResolvingEntity> result = query.each(new Queryable.Fun<DnsDomainResolvingTable, DnsDomainResolvingEntity>() {
            @Override
            public DnsDomainResolvingEntity map(DnsDomainResolvingTable item) {
                return item.toEntity();
            }
        });
        return result;
    }

    public static ContentValues getContentValuesByEntity(DnsDomainResolvingEntity item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.uid);
        values.put("domainName", item.domainName);
        // locked is stored as the text "true" or "false", not as a number.
        values.put("locked", Boolean.toString(item.locked));
        values.put("rr", item.rr);
        // The entity's recordId goes into the rrId column, the same column merge matches on.
        values.put("rrId", item.recordId);
        values.put("type", item.type);
        values.put("value", item.value);
        values.put("status", item.status);
        values.put("priority", item.priority);
        values.put("line", item.line);
        return values;
    }
}
