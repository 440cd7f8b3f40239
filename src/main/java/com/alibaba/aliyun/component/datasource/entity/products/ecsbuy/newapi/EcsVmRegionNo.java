/*
 * Holds the vm_region_no choices as a list of name/value entries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsVmRegionNo {
    public List<EcsBaseNameValueEntity> vm_region_no;
}
