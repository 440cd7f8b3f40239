/*
 * Stores and lists promotion records for the current user's uid. merge stamps the entity with that
 * uid and looks for an existing row by uid plus used_ali_uid. It then updates or inserts the
 * columns built by getContentValuesByEntity and can broadcast a change. query reads every row for
 * the uid and maps each one through PromotionRowMapper.
 */
package com.alibaba.aliyun.cache.dao;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.cache.table.PromotionTable;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class PromotionDao extends BaseCache {
    /**
     * Overwrites the entity's uid with the current one before the lookup, so the caller's object
     * is changed. When a matching row exists and ignoreID is false, nothing is written but true is
     * still returned; any throwable ends in false.
     */
    public static boolean merge(PromotionEntity entity, boolean ignoreID, boolean notify) {
        if (entity == null) {
            return false;
        }
        try {
            AppContext.getInstance();
            entity.setUid(AppContext.getCurrentUid());
            SQLiteDao dao = buildSQLiteDao(PromotionTable.class);
            String[] values = new String[]{entity.getUid(), entity.getUsedAliuid()};
            PromotionTable promotionTemplate = (PromotionTable) dao.getEntity(getColNameEqualsSqlSegment("uid", "used_ali_uid"), values);
            if (promotionTemplate != null) {
                if (ignoreID) {
                    dao.update(getContentValuesByEntity(entity), getColNameEqualsSqlSegment("uid", "used_ali_uid"), values);
                }
            } else {
                dao.insert(getContentValuesByEntity(entity));
            }
            if (notify) {
                notifyChange(PromotionDao.class);
            }
            return true;
        } catch (Throwable e) {
            BaseCache.e("promotion.merge", e);
            return false;
        }
    }

    public static List<PromotionEntity> query() {
        AppContext.getInstance();
        return buildSQLiteDao(PromotionTable.class).query(getColNameEqualsSqlSegment("uid"), new String[]{AppContext.getCurrentUid()}).each(new PromotionRowMapper());
    }

    /**
     * Writes eleven columns, uid included, so an update rewrites the key columns with the same
     * values it was matched on.
     */
    public static ContentValues getContentValuesByEntity(PromotionEntity entity) {
        ContentValues value = new ContentValues();
        value.put("uid", entity.getUid());
        value.put("rebate_time", entity.getRebateTime());
        value.put("used_ali_uid", entity.getUsedAliuid());
        value.put("used_alikp", entity.getUsedAlikp());
        value.put("used_time", entity.getUsedTime());
        value.put("used_avatar", entity.getUsedAvatar());
        value.put("expect_amount", entity.getExpectAmount());
        value.put("expect_time", entity.getExpectTime());
        value.put("order_id", entity.getOrderId());
        value.put("rebate_amount", entity.getRebateAmount());
        value.put("order_amount", entity.getOrderAmount());
        return value;
    }
}
