/*
 * Data disk options: min/max ranges for disk number, size and total size, plus name/value choices
 * for device, category and delete-with-instance.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsDatadisk {
    public List<EcsBaseMinMaxEntity> datadisk_disknumber;
    public List<EcsBaseNameValueEntity> datadisk_device;
    public List<EcsBaseNameValueEntity> datadisk_category;
    public List<EcsBaseMinMaxEntity> datadisk_size;
    public List<EcsBaseNameValueEntity> datadisk_deletewithinstance;
    public List<EcsBaseMinMaxEntity> datadisk_totalsize;
}
