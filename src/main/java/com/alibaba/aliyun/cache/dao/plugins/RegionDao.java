/*
 * Caches region rows per plugin for the current user, using the table row type itself as the
 * entity. merge finds a row by region id, user id and plugin id, then inserts or updates it.
 * mergeAll repeats that over a list with one optional notice at the end, and queryAll lists a
 * plugin's regions.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.RegionTable;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class RegionDao extends BaseDaoWrapper {

    public static boolean merge(RegionTable messageEntity, boolean isUpdate, boolean isNotifyChange) {
        boolean result = false;
        if (messageEntity != null) {
            try {
                // The row's uid is set to the current user before it becomes part of the
                // three-column key.
                messageEntity.uid = (getCurrentUid());
                SQLiteDao<RegionTable> sqLiteDao = buildSQLiteDao(RegionTable.class);
                // All three columns must match, so the same region under two plugins is stored as
                // two rows.
                String where = getColNameEqualsSqlSegment("region_id", "uid", "plugin_id");
                String[] whereArgs = new String[]{messageEntity.regionId, messageEntity.uid, messageEntity.pluginId};
                RegionTable rdsInstanceTable = sqLiteDao.getEntity(where, whereArgs);
                if (rdsInstanceTable != null) {
                    if (isUpdate) {
                        ContentValues contentValues = getContentValuesByEntity(messageEntity);
                        sqLiteDao.update(contentValues, where, whereArgs);
                    }
                } else {
                    ContentValues contentValues = getContentValuesByEntity(messageEntity);
                    sqLiteDao.insert(contentValues);
                }

                if (isNotifyChange) {
                    notifyChange(RegionDao.class);
                }
                result = true;
            } catch (Throwable t) {
                e("message.merge", t);
            }
        }
        // False means a null row or a caught error; true also covers an existing row left
        // unchanged because isUpdate was false.
        return result;
    }

    public static void mergeAll(final List<RegionTable> messageEntityList) {
        mergeAll(messageEntityList, false);
    }

    public static void mergeAll(final List<RegionTable> messageEntityList, boolean isNotifychange) {
        for (RegionTable entity : messageEntityList) {
            merge(entity, true, false);
        }
        if (isNotifychange) {
            notifyChange(RegionDao.class);
        }
    }

    public static List<RegionTable> queryAll(String pluginId) {
        String where = getColNameEqualsSqlSegment("uid", "plugin_id");
        String[] selectionArgs = new String[]{getCurrentUid(), pluginId};
        // The mapping returns each row unchanged, so the list holds the table objects themselves.
        return buildSQLiteDao(RegionTable.class).query(where, selectionArgs).each(new Queryable.Fun<RegionTable, RegionTable>() {
            @Override
            public final RegionTable map(RegionTable rdsInstanceTable) {
                return rdsInstanceTable;
            }
        });
    }

    private static void update(ContentValues contentValues, String where, String[] whereArgs) {
        buildSQLiteDao(RegionTable.class).update(contentValues, where, whereArgs);
    }

    /**
     * Writes uid, region_id and plugin_id, which make up the lookup key, plus region_name.
     */
    public static ContentValues getContentValuesByEntity(RegionTable entity) {
        ContentValues v = new ContentValues();
        v.put("uid", entity.uid);
        v.put("region_id", entity.regionId);
        v.put("region_name", entity.regionName);
        v.put("plugin_id", entity.pluginId);
        return v;
    }
}
