/*
 * Declares the cached row for one load-balancer instance and converts it into SlbInstanceEntity.
 * All columns are stored as text. toEntity parses createTime to Long and copies the rest
 * unchanged.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.entity.products.slb.SlbInstanceEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

/**
 * SLB 实例元信息表
 */
@DBTable(name = "tb_plugins_slb")
public class SlbInstanceTable extends BaseTableTemplate {
    /**
     * The column names mix camelCase and snake_case, and CREATETIME is all lowercase, so queries
     * must use these constants as written.
     */
    public static final String UID = "uid";
    public static final String ADDRESSTYPE = "addressType";
    public static final String ADDRESS = "address";
    public static final String CREATETIME = "createtime";
    public static final String LOADBALANCERID = "loadBalancerId";
    public static final String LOADBALANCERNAME = "loadBalancerName";
    public static final String LOADBALANCERSTATUS = "loadBalancerStatus";
    public static final String REGIONID = "region_id";

    /**
     * uid
     */
    @DBColumn(name = UID, sort = 1)
    public String uid;

    /**
     * address is copied as a single string, with no comma splitting as the instance tables do.
     */
    @DBColumn(name = ADDRESS, sort = 2)
    public String address;
    /**
     * 网络类型	string	否	无
     */
    @DBColumn(name = ADDRESSTYPE, sort = 3)
    public String addressType;
    /**
     * 创建时间	string	否	无
     */
    @DBColumn(name = CREATETIME, sort = 4)
    public String createTime;
    /**
     * 实例id	string	否	无
     */
    @DBColumn(name = LOADBALANCERID, sort = 5)
    public String loadBalancerId;
    /**
     * 实例名称	string	否	无
     */
    @DBColumn(name = LOADBALANCERNAME, sort = 6)
    public String loadBalancerName;
    /**
     * 实例状态	string	否	无
     */
    @DBColumn(name = LOADBALANCERSTATUS, sort = 7)
    public String loadBalancerStatus;
    /**
     * regionId
     */
    @DBColumn(name = REGIONID, sort = 8)
    public String regionId;

    /**
     * Returns a new entity. Only createTime is transformed; every other field passes through.
     */
    public SlbInstanceEntity toEntity() {
        SlbInstanceEntity entity = new SlbInstanceEntity();
        entity.uid = uid;
        entity.address = address;
        entity.addressType = addressType;
        // Empty or null gives null, and "1500000000000" gives 1500000000000L. Non-numeric text
        // throws NumberFormatException.
        entity.createTime = TextUtils.isEmpty(createTime) ? null : Long.valueOf(createTime);
        entity.loadBalancerId = loadBalancerId;
        entity.loadBalancerName = loadBalancerName;
        entity.loadBalancerStatus = loadBalancerStatus;
        entity.regionId = regionId;
        return entity;
    }
}
