/*
 * Caches OCS instance entities in a local table scoped to the current user id. merge looks up a
 * row by user id and instance id, then inserts or updates it. mergeAll runs merge over a list and
 * raises at most one change notice at the end. queryByRegionId reads rows back as entities, and
 * deleteByRegionId removes a region's rows.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.OcsInstanceTable;
import com.alibaba.aliyun.component.datasource.entity.products.ocs.OcsInstanceEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class OcsPluginDao extends BaseDaoWrapper {

    public static void deleteByRegionId(String regionId) {
        // The values in whereArgs pair with the column names here in the same order, uid first and
        // then region.
        String where = getColNameEqualsSqlSegment("uid", "region_id");
        String[] whereArgs = new String[]{getCurrentUid(), regionId};
        buildSQLiteDao(OcsInstanceTable.class).delete(where, whereArgs);
    }

    /**
     * Returns false for a null entity or any thrown error, and true otherwise, even when a row
     * exists, isUpdate is false and nothing is written. For example, merging an instance that is
     * already cached with isUpdate false leaves the row unchanged, yet still returns true and
     * notifies if asked.
     */
    public static boolean merge(OcsInstanceEntity messageEntity, boolean isUpdate, boolean isNotifyChange) {
        boolean result = false;
        if (messageEntity != null) {
            try {
                // Overwrites the caller's uid so the row always lands under the current user.
                messageEntity.uid = getCurrentUid();
                SQLiteDao<OcsInstanceTable> sqLiteDao = buildSQLiteDao(OcsInstanceTable.class);
                String where = getColNameEqualsSqlSegment("uid", "instanceId");
                String[] whereArgs = new String[]{messageEntity.uid, messageEntity.instanceId};
                OcsInstanceTable ocsInstanceTable = sqLiteDao.getEntity(where, whereArgs);
                if (ocsInstanceTable != null) {
                    if (isUpdate) {
                        ContentValues contentValues = getContentValuesByEntity(messageEntity);
                        sqLiteDao.update(contentValues, where, whereArgs);
                    }
                } else {
                    ContentValues contentValues = getContentValuesByEntity(messageEntity);
                    sqLiteDao.insert(contentValues);
                }

                if (isNotifyChange) {
                    notifyChange(OcsPluginDao.class);
                }
                result = true;
            } catch (Throwable t) {
                e("message.merge",t);
            }
        }
        return result;
    }

    public static void mergeAll(final List<OcsInstanceEntity> messageEntityList) {
        mergeAll(messageEntityList,false);
    }

    public static void mergeAll(final List<OcsInstanceEntity> messageEntityList, boolean isNotifychange) {
        for (OcsInstanceEntity entity : messageEntityList) {
            // Each item is updated if present, and notification is held back until the loop ends;
            // merge only logs a failed item, and a null list throws.
            merge(entity, true, false);
        }
        if (isNotifychange) {
            notifyChange(OcsPluginDao.class);
        }
    }

    public static List<OcsInstanceEntity> queryByRegionId(String regionId) {
        String where = getColNameEqualsSqlSegment("region_id", "uid");
        String[] selectionArgs = new String[]{regionId, getCurrentUid()};
        return buildSQLiteDao(OcsInstanceTable.class).query(where, selectionArgs).each(new Queryable.Fun<OcsInstanceTable, OcsInstanceEntity>() {
            @Override
            public final OcsInstanceEntity map(OcsInstanceTable rdsInstanceTable) {
                return rdsInstanceTable == null ? null : rdsInstanceTable.toEntity();
            }
        });
    }

    public static ContentValues getContentValuesByEntity(OcsInstanceEntity entity) {
        ContentValues v = new ContentValues();
        v.put("uid", entity.uid);
        v.put("bandwidth", entity.bandwidth);
        v.put("capacity", entity.capacity);
        v.put("instanceId", entity.instanceId);
        v.put("instanceName", entity.instanceName);
        v.put("instanceStatus", entity.instanceStatus);
        v.put("createTime", entity.createTime);
        v.put("region_id", entity.regionId);
        return v;
    }
}
