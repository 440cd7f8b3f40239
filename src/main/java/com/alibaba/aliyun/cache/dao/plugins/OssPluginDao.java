/*
 * Caches OSS entries per user in SQLite, identifying each by its name together with the current
 * user id. merge inserts an entry, or updates the row with the same name when asked. mergeAll
 * merges a list and sends at most one notification. queryAll lists the current user's rows, and
 * deleteAll clears them.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.OssInstanceTable;
import com.alibaba.aliyun.component.datasource.entity.products.oss.OssInstanceEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class OssPluginDao extends BaseDaoWrapper {
    /**
     * Only the current user's rows are deleted; other accounts' cached entries stay.
     */
    public static void deleteAll() {
        String where = getColNameEqualsSqlSegment("uid");
        String[] whereArgs = new String[]{getCurrentUid()};
        SQLiteDao sqLiteDao = buildSQLiteDao(OssInstanceTable.class);
        sqLiteDao.delete(where, whereArgs);
    }

    public static boolean merge(OssInstanceEntity item, boolean needUpdate, boolean notifyNow) {
        if (item == null) {
            return false;
        }
        try {
            // uid is overwritten with the current user's before the key is built.
            item.uid = getCurrentUid();
            SQLiteDao sqLiteDao = buildSQLiteDao(OssInstanceTable.class);
            // The key is name plus uid only, so two items with the same name but different
            // instance ids map to one row, and a later merge with needUpdate replaces the earlier
            // values.
            String where = getColNameEqualsSqlSegment("name", "uid");
            String[] whereArgs = new String[]{item.name, item.uid};
            OssInstanceTable entity = (OssInstanceTable) sqLiteDao.getEntity(where, whereArgs);
            if (entity != null) {
                if (needUpdate) {
                    sqLiteDao.update(getContentValuesByEntity(item), where, whereArgs);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(item));
            }
            if (notifyNow) {
                notifyChange(OssPluginDao.class);
            }
            return true;
        } catch (Throwable e) {
            e("message.merge", e);
            return false;
        }
    }

    public static void mergeAll(List<OssInstanceEntity> items) {
        mergeAll(items, false);
    }

    /**
     * Items are merged with needUpdate true and no per-item notification, followed by one
     * notification if notifyNow is set. A null list throws NullPointerException.
     */
    public static void mergeAll(List<OssInstanceEntity> items, boolean notifyNow) {
        for (OssInstanceEntity item : items) {
            merge(item, true, false);
        }
        if (notifyNow) {
            notifyChange(OssPluginDao.class);
        }
    }

    public static List<OssInstanceEntity> queryAll() {
        String where = getColNameEqualsSqlSegment("uid");
        String[] whereArgs = new String[]{getCurrentUid()};
        SQLiteDao sqliteDao = buildSQLiteDao(OssInstanceTable.class);
        Queryable<OssInstanceTable> query = sqliteDao.query(where, whereArgs);
        List<OssInstanceEntity> result = query.each(new Queryable.Fun<OssInstanceTable, OssInstanceEntity>() {
            @Override
            public OssInstanceEntity map(OssInstanceTable item) {
                // Null rows map to null entries rather than throwing.
                return item == null ? null : item.toEntity();
            }
        });
        return result;
    }

    public static ContentValues getContentValuesByEntity(OssInstanceEntity item) {
        ContentValues values = new ContentValues();
        values.put("instance_id", item.instanceId);
        values.put("uid", item.uid);
        values.put("acl", item.acl);
        values.put("createTime", item.createTime);
        values.put("region_id", item.regionId);
        values.put("instance_name", item.instanceName);
        values.put("name", item.name);
        return values;
    }
}
