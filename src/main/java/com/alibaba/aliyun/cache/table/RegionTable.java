/*
 * Declares the cached region row, keyed by uid and pluginId as columns, with no conversion method.
 * Callers read the public fields directly.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

/**
 * 地区信息缓存表
 */
@DBTable(name = "tb_app_region")
public class RegionTable extends BaseTableTemplate {
    /**
     * The annotations below repeat these values as literals rather than referencing the constants,
     * so a rename must change both places.
     */
    public static final String UID = "uid";
    public static final String REGION_ID = "region_id";
    public static final String REGION_NAME = "region_name";
    public static final String PLUGIN_ID = "plugin_id";

    /**
     * regionId
     */
    @DBColumn(name = "region_id", sort = 1)
    public String regionId;

    /**
     * regionName
     */
    @DBColumn(name = "region_name", sort = 2)
    public String regionName;

    /**
     * uid
     */
    @DBColumn(name = "uid", sort = 3)
    public String uid;

    /**
     * pluginId
     */
    @DBColumn(name = "plugin_id", sort = 4)
    public String pluginId;
}
