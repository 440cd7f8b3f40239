/*
 * Caches detailed DNS records per user in SQLite, one row per record id and domain name, with ttl
 * kept alongside the other record fields. merge inserts the row found by record id, domain name
 * and current user id, or updates it when asked. mergeAll applies merge to a batch and sends at
 * most one notification. queryByDomainNameAndRRID reads one row back by the same key, and
 * deleteByDomainNameAndRRID removes it.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.DnsDomainResolvingDetailTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingDetailEntity;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class DnsDomainResolvingDetailDao extends BaseDaoWrapper {

    public static void deleteByDomainNameAndRRID(String domainName,String rrId) {
        String where = getColNameEqualsSqlSegment("uid",
                "domainName",
                "rrId");
        String[] whereArgs = new String[]{getCurrentUid(), domainName, rrId};
        SQLiteDao sqLiteDao = buildSQLiteDao(DnsDomainResolvingDetailTable.class);
        sqLiteDao.delete(where, whereArgs);
    }

    public static boolean merge(DnsDomainResolvingDetailEntity item, boolean needUpdate, boolean notifyNow) {
        if (item == null) {
            return false;
        }
        try {
            // uid is replaced with the current user's before the lookup, so the key and the
            // written row always use the signed-in account.
            item.uid = getCurrentUid();
            SQLiteDao sqLiteDao = buildSQLiteDao(DnsDomainResolvingDetailTable.class);
            String where = getColNameEqualsSqlSegment("rrId", "domainName", "uid");
            String[] whereArgs = new String[]{item.recordId, item.domainName, item.uid};
            DnsDomainResolvingDetailTable entity = (DnsDomainResolvingDetailTable) sqLiteDao.getEntity(where, whereArgs);
            // An existing row is left untouched unless needUpdate is set; either way the call
            // reports true.
            if (entity != null) {
                if (needUpdate) {
                    sqLiteDao.update(getContentValuesByEntity(item), where, whereArgs);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(item));
            }
            if (notifyNow) {
                notifyChange(DnsDomainResolvingDetailDao.class);
            }
            return true;
        } catch (Throwable e) {
            e("message.merge", e);
            return false;
        }
    }

    public static void mergeAll(List<DnsDomainResolvingDetailEntity> items) {
        mergeAll(items, false);
    }

    /**
     * Items are merged with needUpdate true and no per-item notification, then one notification is
     * sent if notifyNow is set. A null item is skipped and a failed one is only logged.
     */
    public static void mergeAll(List<DnsDomainResolvingDetailEntity> items, boolean notifyNow) {
        for (DnsDomainResolvingDetailEntity item : items) {
            merge(item, true, false);
        }
        if (notifyNow) {
            notifyChange(DnsDomainResolvingDetailDao.class);
        }
    }

    public static DnsDomainResolvingDetailEntity queryByDomainNameAndRRID(String domainName, String rrId) {
        // Same key and argument order as merge, so this finds the row merge wrote for that record
        // id and domain.
        String where = getColNameEqualsSqlSegment("rrId", "domainName", "uid");
        String[] whereArgs = new String[]{rrId, domainName, getCurrentUid()};
        SQLiteDao sqliteDao = buildSQLiteDao(DnsDomainResolvingDetailTable.class);
        DnsDomainResolvingDetailTable entity = (DnsDomainResolvingDetailTable) sqliteDao.getEntity(where, whereArgs);
        // Returns null when the current user has no cached row for this pair.
        if (entity == null) {
            return null;
        }
        return entity.toEntity();
    }

    public static ContentValues getContentValuesByEntity(DnsDomainResolvingDetailEntity item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.uid);
        values.put("domainName", item.domainName);
        values.put("locked", Boolean.toString(item.locked));
        values.put("rr", item.rr);
        values.put("rrId", item.recordId);
        values.put("type", item.type);
        values.put("value", item.value);
        values.put("status", item.status);
        values.put("line", item.line);
        values.put("ttl", item.ttl);
        values.put("priority", item.priority);
        return values;
    }
}
