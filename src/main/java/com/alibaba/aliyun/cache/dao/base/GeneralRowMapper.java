/*
 * Maps each queried general row through GeneralDao.templateToEntity and keeps null rows as null,
 * so single and list reads build entities the same way.
 */
package com.alibaba.aliyun.cache.dao.base;

import com.alibaba.aliyun.cache.bean.GeneralEntity;
import com.alibaba.aliyun.cache.table.GeneralTable;
import com.alibaba.sqliteorm.dao.Queryable;

final class GeneralRowMapper implements Queryable.Fun<GeneralTable, GeneralEntity> {
    GeneralRowMapper() {
    }

    @Override
    public GeneralEntity map(GeneralTable deliveryTemplate) {
        return deliveryTemplate == null ? null : GeneralDao.templateToEntity(deliveryTemplate);
    }
}
