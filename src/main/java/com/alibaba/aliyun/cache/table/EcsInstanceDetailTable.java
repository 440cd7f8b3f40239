/*
 * Declares the cached row for one instance's details, with every column held as a String, and
 * converts a row into EcsInstanceDetailEntity. The @DBColumn annotations take their column names
 * from the static constants, so queries and field mappings share one spelling. toEntity is the
 * only logic: it parses the two time columns to Long, splits the two address columns on commas,
 * and copies every other column unchanged.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.dao.table.BaseTableTemplate;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceDetailEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

/**
 * ECS 实例详情缓存表
 */
@DBTable(name = "tb_instance_detail_ecs")
public class EcsInstanceDetailTable extends BaseTableTemplate {
    /**
     * These strings are the stored column names. Changing one changes the column its annotated
     * field maps to.
     */
    public static final String UID = "uid";
    public static final String CREATETIME = "create_time";
    public static final String EXPIREDTIME = "expired_time";
    public static final String INSTANCEID = "instance_id";
    public static final String INSTANCENAME = "instance_name";
    public static final String INSTANCESTATUS = "instance_status";
    public static final String PUBLICIPADDRESS = "public_ipaddress";
    public static final String INSTANCETYPE = "instance_type";
    public static final String INNERIPADDRESS = "inner_ipaddress";
    public static final String REGIONID = "region_id";
    public static final String INSTANCECHARGETYPE = "instancec_hargetype";
    public static final String IMAGEID = "image_id";
    public static final String STATUS = "status";
    public static final String INTERNETCHARGETYPE = "internet_charge_type";
    public static final String CPUCORECOUNT = "cpu_core_count";
    public static final String MEMORYSIZE = "memory_size";
    public static final String ZONEID = "zone_id";
    /**
     * 创建时间	string	是	无
     */
    @DBColumn(name = CREATETIME, sort = 1)
    public String createTime;
    /**
     * 实例过期时间
     */
    @DBColumn(name = EXPIREDTIME, sort = 2)
    public String expiredTime;
    /**
     * 实例id	string	是	无
     */
    @DBColumn(name = INSTANCEID, sort = 3)
    public String instanceId;
    /**
     * 实例名称	string	否	无
     */
    @DBColumn(name = INSTANCENAME, sort = 4)
    public String instanceName;
    /**
     * 实例状态	string	否	无
     */
    @DBColumn(name = INSTANCESTATUS, sort = 5)
    public String instanceStatus;
    /**
     * 公网ip地址，以逗号分隔
     */
    @DBColumn(name = PUBLICIPADDRESS, sort = 7)
    public String publicIpAddress;
    /**
     * 实例规格	string	是
     */
    @DBColumn(name = INSTANCETYPE, sort = 6)
    public String instanceType;
    /**
     * 内网IP，以逗号分隔
     */
    @DBColumn(name = INNERIPADDRESS, sort = 8)
    public String innerIpAddress;
    /**
     * 地区id	string	是	无
     */
    @DBColumn(name = REGIONID, sort = 9)
    public String regionId;
    /**
     * instance charge type	string	true	无
     */
    @DBColumn(name = INSTANCECHARGETYPE, sort = 10)
    public String instanceChargeType;
    /**
     * 镜像id	string	true	无
     */
    @DBColumn(name = IMAGEID, sort = 11)
    public String imageId;

    /**
     * Copied to the entity unchanged. Like every column here, it is stored as text.
     */
    @DBColumn(name = UID, sort = 12)
    public String uid;
    /**
     * cpuCoreCount and memorySize stay Strings in the entity too. toEntity does not parse them.
     */
    @DBColumn(name = CPUCORECOUNT, sort = 13)
    public String cpuCoreCount;
    @DBColumn(name = MEMORYSIZE, sort = 15)
    public String memorySize;
    @DBColumn(name = INTERNETCHARGETYPE, sort = 14)
    public String internetChargeType;
    @DBColumn(name = STATUS, sort = 17)
    public String status;
    @DBColumn(name = ZONEID, sort = 16)
    public String zoneId;

    /**
     * Builds a fresh entity on each call. Empty or null time strings become null rather than 0, so
     * callers must handle a missing time. A non-numeric time string makes Long.valueOf throw
     * NumberFormatException.
     */
    public EcsInstanceDetailEntity toEntity() {
        EcsInstanceDetailEntity entity = new EcsInstanceDetailEntity();
        entity.uid = uid;
        // For example, "1500000000000" becomes 1500000000000L, and "" or null becomes null.
        entity.createTime = TextUtils.isEmpty(createTime) ? null : Long.valueOf(createTime);
        entity.expiredTime = TextUtils.isEmpty(expiredTime) ? null : Long.valueOf(expiredTime);
        // Unlike the time fields this is not checked for empty, so the field must hold a string.
        // "a,b" gives two elements, "" gives one empty element, and "a," gives just "a" because
        // split drops trailing empty strings.
        entity.innerIpAddress = innerIpAddress.split(",");
        entity.instanceId = instanceId;
        entity.instanceName = instanceName;
        entity.instanceStatus = instanceStatus;
        // Same comma split as innerIpAddress, with the same rule that the field must be non-null.
        entity.publicIpAddress = publicIpAddress.split(",");
        entity.regionId = regionId;
        entity.instanceType = instanceType;
        entity.instanceChargeType = instanceChargeType;
        entity.imageId = imageId;
        entity.status = status;
        entity.internetChargeType = internetChargeType;
        entity.cpuCoreCount = cpuCoreCount;
        entity.memorySize = memorySize;
        entity.zoneId = zoneId;
        return entity;
    }
}
