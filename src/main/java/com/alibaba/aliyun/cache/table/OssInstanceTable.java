/*
 * Maps a cached OSS row of seven text columns to OssInstanceEntity, converting the creation time
 * from text to a Long and copying the other columns as text.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.database.table.BaseTable;
import com.alibaba.aliyun.component.datasource.entity.products.oss.OssInstanceEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_plugins_oss")
public class OssInstanceTable extends BaseTable {

    /**
     * Column names mix snake case and camel case, so the stored names for instanceId, instanceName
     * and regionId differ from their field names, while createTime matches its field.
     */
    public final static String NAME = "name";
    public final static String INSTANCEID = "instance_id";
    public final static String INSTANCENAME = "instance_name";
    public final static String REGIONID = "region_id";
    public final static String UID = "uid";
    public final static String ACL = "acl";
    public final static String CREATETIME = "createTime";

    @DBColumn(name = NAME, sort = 1)
    public String name;

    @DBColumn(name = ACL, sort = 2)
    public String acl;

    @DBColumn(name = INSTANCEID, sort = 3)
    public String instanceId;

    @DBColumn(name = INSTANCENAME, sort = 4)
    public String instanceName;

    @DBColumn(name = CREATETIME, sort = 5)
    public String createTime;

    @DBColumn(name = REGIONID, sort = 6)
    public String regionId;

    @DBColumn(name = UID, sort = 7)
    public String uid;

    public OssInstanceEntity toEntity(){
        OssInstanceEntity entity = new OssInstanceEntity();
        entity.uid = uid;
        entity.acl = acl;
        // Null or empty text yields null, and text such as "1600000000" becomes that Long; any
        // other non-numeric text makes Long.valueOf throw NumberFormatException.
        entity.createTime = TextUtils.isEmpty(createTime) ? null : Long.valueOf(createTime);
        entity.instanceId = instanceId;
        entity.instanceName = instanceName;
        entity.regionId = regionId;
        entity.name = name;
        return entity;
    }
}
