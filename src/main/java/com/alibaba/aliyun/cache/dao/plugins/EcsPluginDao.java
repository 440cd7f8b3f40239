/*
 * Caches the ECS instance list in SQLite per signed-in user, keyed by instance_id and uid and
 * filterable by region. merge inserts or updates one instance. mergeAll runs merge over a list and
 * can send one change notification at the end. deleteByRegionId removes the current user's rows
 * for a region. queryByRegionId and query read rows back as entities.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.base.component.dao.BaseDao;
import com.alibaba.aliyun.cache.table.EcsInstanceTable;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.Arrays;
import java.util.List;

public class EcsPluginDao extends BaseDao{
    /**
     * Sets the entity's uid to the current user before matching. An existing row is overwritten
     * only when replace is true; an absent row is inserted. Returns false for null input or on any
     * caught Throwable, which is logged, and true otherwise.
     */
    public static boolean merge(EcsInstanceEntity ecsInstanceEntity ,boolean replace, boolean notify){
        if(ecsInstanceEntity==null){
            return false;
        }
        try {

            AppContext.getInstance();
            ecsInstanceEntity.uid = AppContext.getCurrentUid();
            SQLiteDao<EcsInstanceTable> sqLiteDao = buildSQLiteDao(EcsInstanceTable.class);
            String sql = getColNameEqualsSqlSegment("instance_id", "uid");
            String[] paramArray = new String[]{ecsInstanceEntity.instanceId, ecsInstanceEntity.uid};
            EcsInstanceTable retEntityGot = sqLiteDao.getEntity(sql, paramArray);
            if (retEntityGot != null) {
                if (replace) {
                    sqLiteDao.update(getContentValuesByEntity(ecsInstanceEntity), sql,paramArray);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(ecsInstanceEntity));
            }


            if (notify)
                notifyChange(EcsPluginDao.class);

            return true;
        } catch (Throwable e) {
            e("message.merge",e);
        }
        return false;
    }

    /**
     * delete instance by regionId
     * @param regionId
     */
    public static void deleteByRegionId(String regionId){
        String sql = getColNameEqualsSqlSegment("uid","region_id");
        String[] paramArray = new String[]{AppContext.getInstance().getCurrentUid(),regionId};
        buildSQLiteDao(EcsInstanceTable.class).delete(sql,paramArray);
    }

    /**
     * Defaults to sending no change notification.
     */
    public static void mergeAll(List<EcsInstanceEntity> ecsInstanceEntities){
        mergeAll(ecsInstanceEntities,false);
    }

    /**
     * Each item is merged with notify=false, so a list of 20 sends at most one notification
     * instead of 20. That notification is sent even if some merges failed, because merge only logs
     * its errors.
     */
    public static void mergeAll(List<EcsInstanceEntity> ecsInstanceEntities,boolean notify){
        for(EcsInstanceEntity ecsInstanceEntity : ecsInstanceEntities){
            EcsPluginDao.merge(ecsInstanceEntity,true,false);
        }
        if(notify){
            notifyChange(EcsPluginDao.class);
        }
    }

    /**
     * Returns every cached instance in the region for the current user.
     */
    public static List<EcsInstanceEntity> queryByRegionId(String regionId) {

        String sql = getColNameEqualsSqlSegment("region_id","uid");
        String[] paramArray = new String[]{regionId,AppContext.getCurrentUid()};

        return buildSQLiteDao(EcsInstanceTable.class).query(sql, paramArray).each(new Queryable.Fun<EcsInstanceTable, EcsInstanceEntity>() {
            @Override
            public EcsInstanceEntity map(EcsInstanceTable ecsInstanceTable) {
                return ecsInstanceTable == null ? null : ecsInstanceTable.toEntity();
            }
        });
    }


    /**
     * Returns null when no row matches the instance id for the current user.
     */
    public static EcsInstanceEntity query(String extId) {
        String sql = getColNameEqualsSqlSegment("instance_id","uid");
        String[] paramArray = new String[]{extId,AppContext.getCurrentUid()};
        EcsInstanceTable ecsInstanceTable = buildSQLiteDao(EcsInstanceTable.class).getEntity(sql, paramArray);
        return ecsInstanceTable == null ? null : ecsInstanceTable.toEntity();
    }

    private static void update(ContentValues contentValues, String selection, String[] selectionArgs) {
        buildSQLiteDao(EcsInstanceTable.class).update(contentValues, selection, selectionArgs);
    }

    /**
     * Writes fewer columns than the detail DAO: status, internet charge type, CPU cores, memory
     * size and zone are not mapped here.
     */
    public static ContentValues getContentValuesByEntity(EcsInstanceEntity ecsInstanceEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("instance_id",ecsInstanceEntity.instanceId);
        contentValues.put("uid",ecsInstanceEntity.uid);
        contentValues.put("create_time", ecsInstanceEntity.createTime);
        contentValues.put("expired_time",ecsInstanceEntity.expiredTime);
        contentValues.put("inner_ipaddress",Arrays.toString(ecsInstanceEntity.innerIpAddress).replaceAll("[\\[\\]]",""));
        contentValues.put("instance_status", ecsInstanceEntity.instanceStatus);
        contentValues.put("public_ipaddress",Arrays.toString(ecsInstanceEntity.publicIpAddress).replaceAll("[\\[\\]]",""));
        contentValues.put("region_id",ecsInstanceEntity.regionId);
        contentValues.put("instance_name", ecsInstanceEntity.instanceName);
        contentValues.put("instance_type",ecsInstanceEntity.instanceType);
        contentValues.put("instancec_hargetype",ecsInstanceEntity.instanceChargeType);
        contentValues.put("image_id", ecsInstanceEntity.imageId);
        return contentValues;
    }
}
