/*
 * Caches RDS instance entities in a local table scoped to the current user id and keyed by
 * database instance id. merge inserts or updates one row, and mergeAll applies it to a list with
 * one optional notice at the end. The query methods turn stored rows back into entities, for a
 * region or for a single instance, and deleteByRegionId clears a region.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.RdsInstanceTable;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class RdsPluginDao extends BaseDaoWrapper {

    public static void deleteByRegionId(String regionId) {
        String where = getColNameEqualsSqlSegment("uid", "region_id");
        String[] whereArgs = new String[]{getCurrentUid(), regionId};
        buildSQLiteDao(RdsInstanceTable.class).delete(where, whereArgs);
    }

    public static boolean merge(RdsInstanceEntity messageEntity, boolean isUpdate, boolean isNotifyChange) {
        boolean result = false;
        if (messageEntity != null) {
            try {
                // The entity's uid is replaced with the current user's before the lookup, so the
                // key uses that value.
                messageEntity.uid = getCurrentUid();
                SQLiteDao<RdsInstanceTable> sqLiteDao = buildSQLiteDao(RdsInstanceTable.class);
                // Here the instance id comes before uid, and whereArgs keeps the same order.
                String where = getColNameEqualsSqlSegment("db_instance_id", "uid");
                String[] whereArgs = new String[]{messageEntity.dBInstanceId, messageEntity.uid};
                RdsInstanceTable rdsInstanceTable = sqLiteDao.getEntity(where, whereArgs);
                // An existing row is left as is when isUpdate is false, yet the method still
                // reports true.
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
                    notifyChange(RdsPluginDao.class);
                }
                result = true;
            } catch (Throwable t) {
                e("message.merge", t);
            }
        }
        return result;
    }

    public static void mergeAll(final List<RdsInstanceEntity> messageEntityList) {
        mergeAll(messageEntityList, false);
    }

    /**
     * merge is called with update on and notification off for each item, so at most one notice is
     * raised for the whole list.
     */
    public static void mergeAll(final List<RdsInstanceEntity> messageEntityList, boolean isNotifychange) {
        for (RdsInstanceEntity entity : messageEntityList) {
            merge(entity, true, false);
        }
        if (isNotifychange) {
            notifyChange(RdsPluginDao.class);
        }
    }

    public static List<RdsInstanceEntity> queryByRegionId(String regionId) {
        String where = getColNameEqualsSqlSegment("region_id", "uid");
        String[] selectionArgs = new String[]{regionId, getCurrentUid()};
        return buildSQLiteDao(RdsInstanceTable.class).query(where, selectionArgs).each(new Queryable.Fun<RdsInstanceTable, RdsInstanceEntity>() {
            @Override
            public final RdsInstanceEntity map(RdsInstanceTable rdsInstanceTable) {
                // Null rows map to null entries rather than being dropped.
                return rdsInstanceTable == null ? null : rdsInstanceTable.toEntity();
            }
        });
    }

    /**
     * Returns null when the current user has no row for that instance id.
     */
    public static RdsInstanceEntity query(String instanceId) {
        String where = getColNameEqualsSqlSegment("db_instance_id", "uid");
        String[] selectionArgs = new String[]{instanceId, getCurrentUid()};
        RdsInstanceTable rds = buildSQLiteDao(RdsInstanceTable.class).getEntity(where, selectionArgs);
        return rds == null ? null : rds.toEntity();
    }

    /**
     * Updates all rows matching where, through a fresh dao for the RDS table.
     */
    private static void update(ContentValues contentValues, String where, String[] whereArgs) {
        buildSQLiteDao(RdsInstanceTable.class).update(contentValues, where, whereArgs);
    }

    /**
     * Maps entity fields to the table's column names; these names must match the ones used in the
     * where clauses, such as db_instance_id and region_id.
     */
    public static ContentValues getContentValuesByEntity(RdsInstanceEntity entity) {
        ContentValues v = new ContentValues();
        v.put("uid", entity.uid);
        v.put("db_instance_description", entity.dBInstanceDescription);
        v.put("db_instance_id", entity.dBInstanceId);
        v.put("db_instance_status", entity.dBInstanceStatus);
        v.put("db_instance_type", entity.dBInstanceType);
        v.put("engine", entity.engine);
        v.put("expire_time", entity.expireTime);
        v.put("createTime", entity.createTime);
        v.put("pay_type", entity.payType);
        v.put("region_id", entity.regionId);
        return v;
    }
}
