/*
 * Declares the cached row for one database instance and converts it into RdsInstanceEntity. Each
 * column is kept as a String. toEntity parses the two time columns to Long, null when empty, and
 * copies everything else.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

/**
 * RDS 实例缓存表
 */
@DBTable(name = "tb_plugins_rds")
public class RdsInstanceTable extends BaseTableTemplate {
    /**
     * Stored column names. Most are snake_case, but CREATETIME and LOCKMODE are camelCase, so
     * queries must match them exactly.
     */
    public static final String UID = "uid";
    public static final String CREATETIME = "createTime";
    public static final String EXPIRETIME = "expire_time";
    public static final String ENGINE = "engine";
    public static final String DBINSTANCEID = "db_instance_id";
    public static final String DBINSTANCEDESCRIPTION = "db_instance_description";
    public static final String DBINSTANCESTATUS = "db_instance_status";
    public static final String DBINSTANCETYPE = "db_instance_type";
    public static final String PAYTYPE = "pay_type";
    public static final String REGIONID = "region_id";
    /**
     * lockMode is copied to the entity as text with no parsing.
     */
    public static final String LOCKMODE = "lockMode";

    /**
     * createTime string
     */
    @DBColumn(name = CREATETIME, sort = 10)
    public String createTime;

    /**
     * uid string
     */
    @DBColumn(name = UID, sort = 1)
    public String uid;

    /**
     * lockMode string
     */
    @DBColumn(name = LOCKMODE, sort = 11)
    public String lockMode;

    /**
     * 实例描述	string	是	无
     */
    @DBColumn(name = DBINSTANCEDESCRIPTION, sort = 2)
    public String dBInstanceDescription;
    /**
     * 实例id	string	是	无
     */
    @DBColumn(name = DBINSTANCEID, sort = 3)
    public String dBInstanceId;
    /**
     * rds实例状态	string	是	无
     */
    @DBColumn(name = DBINSTANCESTATUS, sort = 4)
    public String dBInstanceStatus;
    /**
     * 实例类型	string	是	无
     */
    @DBColumn(name = DBINSTANCETYPE, sort = 5)
    public String dBInstanceType;
    /**
     * engine string
     */
    @DBColumn(name = ENGINE, sort = 6)
    public String engine;
    /**
     * 到期时间	string	是	无
     */
    @DBColumn(name = EXPIRETIME, sort = 7)
    public String expireTime;
    /**
     * 付费类型	string	是	无
     */
    @DBColumn(name = PAYTYPE, sort = 8)
    public String payType;
    /**
     * 区域id	string	是	无
     */
    @DBColumn(name = REGIONID, sort = 9)
    public String regionId;

    /**
     * Makes a new entity each call. createTime and expireTime are the only converted fields.
     */
    public RdsInstanceEntity toEntity() {
        RdsInstanceEntity entity = new RdsInstanceEntity();
        entity.uid = uid;
        entity.dBInstanceDescription = dBInstanceDescription;
        entity.dBInstanceId = dBInstanceId;
        entity.dBInstanceStatus = dBInstanceStatus;
        entity.dBInstanceType = dBInstanceType;
        entity.engine = engine;
        // Empty or null gives null; "1500000000000" gives 1500000000000L. Non-numeric text throws
        // NumberFormatException.
        entity.createTime = TextUtils.isEmpty(createTime) ? null : Long.valueOf(createTime);
        // Same rule as createTime: empty becomes null, not 0.
        entity.expireTime = TextUtils.isEmpty(expireTime) ? null : Long.valueOf(expireTime);
        entity.payType = payType;
        entity.regionId = regionId;
        entity.lockMode = lockMode;
        return entity;
    }
}
