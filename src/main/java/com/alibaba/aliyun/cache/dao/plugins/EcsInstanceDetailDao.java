/*
 * Caches detailed ECS instance records in SQLite per signed-in user, keyed by instance id and uid.
 * merge inserts or updates one entity, and query reads one back by instance id for the current
 * user. getContentValuesByEntity maps entity fields to columns and flattens the IP address arrays
 * into comma-separated text. The same mapping serves both insert and update.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.base.component.dao.BaseDao;
import com.alibaba.aliyun.cache.table.EcsInstanceDetailTable;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceDetailEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.Arrays;

public class EcsInstanceDetailDao extends BaseDao{
    /**
     * Stamps the current uid onto the entity, then looks up the row by instance_id and uid. If the
     * row exists, it is rewritten only when replace is true; if not, it is inserted. Returns false
     * on null input or on any caught Throwable, which is logged. Otherwise it returns true, and it
     * notifies only when notify is set.
     */
    public static boolean merge(EcsInstanceDetailEntity ecsInstanceDetailEntity ,boolean replace, boolean notify){
        if(ecsInstanceDetailEntity==null){
            return false;
        }
        try {

            AppContext.getInstance();
            ecsInstanceDetailEntity.uid = AppContext.getCurrentUid();
            SQLiteDao<EcsInstanceDetailTable> sqLiteDao = buildSQLiteDao(EcsInstanceDetailTable.class);
            String sql = getColNameEqualsSqlSegment("instance_id", "uid");
            // Values follow the same order as the column names in the selection: instance id
            // first, uid second.
            String[] paramArray = new String[]{ecsInstanceDetailEntity.instanceId, ecsInstanceDetailEntity.uid};
            EcsInstanceDetailTable retEntityGot = sqLiteDao.getEntity(sql, paramArray);
            if (retEntityGot != null) {
                if (replace) {
                    sqLiteDao.update(getContentValuesByEntity(ecsInstanceDetailEntity), sql,paramArray);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(ecsInstanceDetailEntity));
            }


            if (notify)
                notifyChange(EcsInstanceDetailDao.class);

            return true;
        } catch (Throwable e) {
            e("message.merge",e);
        }
        return false;
    }
    /**
     * extId is matched against instance_id for the current user. Returns null when no such row
     * exists.
     */
    public static EcsInstanceDetailEntity query(String extId) {
        String sql = getColNameEqualsSqlSegment("instance_id","uid");
        String[] paramArray = new String[]{extId,AppContext.getInstance().getCurrentUid()};
        EcsInstanceDetailTable ecsInstanceDetailTable = buildSQLiteDao(EcsInstanceDetailTable.class).getEntity(sql, paramArray);
        return ecsInstanceDetailTable == null ? null : ecsInstanceDetailTable.toEntity();
    }

    private static void update(ContentValues contentValues, String selection, String[] selectionArgs) {
        buildSQLiteDao(EcsInstanceDetailTable.class).update(contentValues, selection, selectionArgs);
    }

    /**
     * Every listed column is written on each call, so an update overwrites all of them with the
     * entity's current values, null ones included.
     */
    public static ContentValues getContentValuesByEntity(EcsInstanceDetailEntity ecsInstanceDetailEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("instance_id",ecsInstanceDetailEntity.instanceId);
        contentValues.put("uid",ecsInstanceDetailEntity.uid);
        contentValues.put("create_time", ecsInstanceDetailEntity.createTime);
        contentValues.put("expired_time",ecsInstanceDetailEntity.expiredTime);
        contentValues.put("inner_ipaddress",Arrays.toString(ecsInstanceDetailEntity.innerIpAddress).replaceAll("[\\[\\]]",""));
        contentValues.put("instance_status", ecsInstanceDetailEntity.instanceStatus);
        contentValues.put("public_ipaddress",Arrays.toString(ecsInstanceDetailEntity.publicIpAddress).replaceAll("[\\[\\]]",""));
        contentValues.put("region_id",ecsInstanceDetailEntity.regionId);
        contentValues.put("instance_name", ecsInstanceDetailEntity.instanceName);
        contentValues.put("instance_type",ecsInstanceDetailEntity.instanceType);
        contentValues.put("instancec_hargetype",ecsInstanceDetailEntity.instanceChargeType);
        contentValues.put("image_id", ecsInstanceDetailEntity.imageId);
        contentValues.put("status",ecsInstanceDetailEntity.status);
        contentValues.put("internet_charge_type",ecsInstanceDetailEntity.internetChargeType);
        contentValues.put("cpu_core_count",ecsInstanceDetailEntity.cpuCoreCount);
        contentValues.put("memory_size", ecsInstanceDetailEntity.memorySize);
        contentValues.put("zone_id",ecsInstanceDetailEntity.zoneId);
        return contentValues;
    }
}
