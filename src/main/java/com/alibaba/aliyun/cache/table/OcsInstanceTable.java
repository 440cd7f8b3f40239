/*
 * Declares the cached row for one instance of this product type and turns it into
 * OcsInstanceEntity. Every column is stored as a String. toEntity parses only createTime to Long
 * and copies the remaining columns as they are.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.entity.products.ocs.OcsInstanceEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

/**
 * OCS 实例缓存表
 */
@DBTable(name = "tb_plugins_ocs")
public class OcsInstanceTable extends BaseTableTemplate {
    /**
     * Most column names here are camelCase, while REGIONID is snake_case. Queries must use these
     * exact strings.
     */
    public static final String UID = "uid";
    public static final String BANDWIDTH = "bandwidth";
    public static final String CAPACITY = "capacity";
    public static final String INSTANCEID = "instanceId";
    public static final String INSTANCESTATUS = "instanceStatus";
    public static final String CREATETIME = "createTime";
    public static final String REGIONID = "region_id";
    public static final String INSTANCENAME = "instanceName";

    /**
     * Copied to the entity unchanged by toEntity.
     */
    @DBColumn(name = UID, sort = 1)
    public String uid;
    /**
     * 带宽	string	否	无
     */
    @DBColumn(name = BANDWIDTH, sort = 2)
    public String bandwidth;
    /**
     * 实例ID	string	否	无
     */
    @DBColumn(name = INSTANCEID, sort = 3)
    public String instanceId;
    /**
     * 容量	string	否	无
     */
    @DBColumn(name = CAPACITY, sort = 4)
    public String capacity;
    /**
     * 实例状态	string	否	无
     */
    @DBColumn(name = INSTANCESTATUS, sort = 5)
    public String instanceStatus;
    /**
     * 创建时间
     */
    @DBColumn(name = CREATETIME, sort = 6)
    public String createTime;
    /**
     * region id
     */
    @DBColumn(name = REGIONID, sort = 7)
    public String regionId;
    /**
     * 实例名称	string	否	无
     */
    @DBColumn(name = INSTANCENAME, sort = 8)
    public String instanceName;

    /**
     * Creates a new entity per call. bandwidth and capacity stay strings and are not parsed.
     */
    public OcsInstanceEntity toEntity() {
        OcsInstanceEntity entity = new OcsInstanceEntity();
        entity.uid = uid;
        entity.bandwidth = bandwidth;
        entity.capacity = capacity;
        entity.instanceId = instanceId;
        entity.instanceStatus = instanceStatus;
        // Empty or null becomes null; "1500000000000" becomes 1500000000000L. Text that is not a
        // number throws NumberFormatException.
        entity.createTime = TextUtils.isEmpty(createTime) ? null : Long.valueOf(createTime);
        entity.regionId = regionId;
        entity.instanceName = instanceName;
        return entity;
    }
}
