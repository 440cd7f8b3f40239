package com.alibaba.aliyun.base.component.database.table;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;

/**
 * Another name of the cache tables' base, BaseTableTemplate.
 */
public class BaseTable extends BaseTableTemplate {
}
