/*
 * Caches SLB instance entities in a local table scoped to the current user id and keyed by load
 * balancer id. merge inserts or updates one row, and mergeAll applies it to a list with one
 * optional notice at the end. queryByRegionId reads a region's rows back as entities, and
 * deleteByRegionId removes them.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.BaseDaoWrapper;
import com.alibaba.aliyun.cache.table.SlbInstanceTable;
import com.alibaba.aliyun.component.datasource.entity.products.slb.SlbInstanceEntity;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class SlbPluginDao extends BaseDaoWrapper {

    /**
     * Removes every cached row for the current user in the given region.
     */
    public static void deleteByRegionId(String regionId) {
        String where = getColNameEqualsSqlSegment("uid", "region_id");
        String[] whereArgs = new String[]{getCurrentUid(), regionId};
        buildSQLiteDao(SlbInstanceTable.class).delete(where, whereArgs);
    }

    public static boolean merge(SlbInstanceEntity messageEntity, boolean isUpdate, boolean isNotifyChange) {
        boolean result = false;
        if (messageEntity != null) {
            try {
                // Replaces the caller's uid in place so that the key and the stored row both use
                // the current user.
                messageEntity.uid = getCurrentUid();
                SQLiteDao<SlbInstanceTable> sqLiteDao = buildSQLiteDao(SlbInstanceTable.class);
                String where = getColNameEqualsSqlSegment("uid", "loadBalancerId");
                String[] whereArgs = new String[]{messageEntity.uid,messageEntity.loadBalancerId};
                SlbInstanceTable slbInstanceTable = sqLiteDao.getEntity(where, whereArgs);
                // An existing row stays untouched when isUpdate is false, but the result is still
                // true. For instance, merging a load balancer that is already stored, with
                // isUpdate false, writes nothing and returns true.
                if (slbInstanceTable != null) {
                    if (isUpdate) {
                        ContentValues contentValues = getContentValuesByEntity(messageEntity);
                        sqLiteDao.update(contentValues, where, whereArgs);
                    }
                } else {
                    ContentValues contentValues = getContentValuesByEntity(messageEntity);
                    sqLiteDao.insert(contentValues);
                }

                if (isNotifyChange) {
                    notifyChange(SlbPluginDao.class);
                }
                result = true;
            } catch (Throwable t) {
                e("message.merge",t);
            }
        }
        return result;
    }

    public static void mergeAll(final List<SlbInstanceEntity> messageEntityList) {
        mergeAll(messageEntityList,false);
    }

    public static void mergeAll(final List<SlbInstanceEntity> messageEntityList, boolean isNotifychange) {
        for (SlbInstanceEntity entity : messageEntityList) {
            // Every item is updated if already stored; notification waits until after the loop.
            merge(entity, true, false);
        }
        if (isNotifychange) {
            notifyChange(SlbPluginDao.class);
        }
    }

    public static List<SlbInstanceEntity> queryByRegionId(String regionId) {
        String where = getColNameEqualsSqlSegment("region_id", "uid");
        String[] selectionArgs = new String[]{regionId, getCurrentUid()};
        // Null rows map to null entries in the returned list.
        return buildSQLiteDao(SlbInstanceTable.class).query(where, selectionArgs).each(new Queryable.Fun<SlbInstanceTable, SlbInstanceEntity>() {
            @Override
            public final SlbInstanceEntity map(SlbInstanceTable rdsInstanceTable) {
                return rdsInstanceTable == null ? null : rdsInstanceTable.toEntity();
            }
        });
    }

    /**
     * Column names here, such as loadBalancerId and region_id, must match the ones used in the
     * where clauses.
     */
    public static ContentValues getContentValuesByEntity(SlbInstanceEntity entity) {
        ContentValues v = new ContentValues();
        v.put("uid", entity.uid);
        v.put("address", entity.address);
        v.put("addressType", entity.addressType);
        v.put("createtime", entity.createTime);
        v.put("loadBalancerId", entity.loadBalancerId);
        v.put("loadBalancerName", entity.loadBalancerName);
        v.put("loadBalancerStatus", entity.loadBalancerStatus);
        v.put("region_id", entity.regionId);
        return v;
    }
}
