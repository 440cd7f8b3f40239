/*
 * System disk options: size ranges as min/max entries, with category and device as name/value
 * choices.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsSystemDisk {

    public List<EcsBaseMinMaxEntity> systemdisk_size;
    public List<EcsBaseNameValueEntity> systemdisk_category;
    public List<EcsBaseNameValueEntity> systemdisk_device;
}
