/*
 * Turns each queried promotion row into an entity through the row's own toEntity conversion, and
 * passes null rows through as null so list mapping does not fail on them.
 */
package com.alibaba.aliyun.cache.dao;

import com.alibaba.aliyun.cache.table.PromotionTable;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.sqliteorm.dao.Queryable;

final class PromotionRowMapper implements Queryable.Fun<PromotionTable, PromotionEntity> {
    PromotionRowMapper() {
    }

    @Override
    public PromotionEntity map(PromotionTable deliveryTemplate) {
        return deliveryTemplate == null ? null : deliveryTemplate.toEntity();
    }
}
