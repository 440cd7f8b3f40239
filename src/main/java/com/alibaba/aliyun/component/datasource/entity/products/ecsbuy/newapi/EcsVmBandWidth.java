/*
 * Bandwidth options: vm_is_flow_type choices as name/value pairs and bandwidth ranges as min/max
 * entries.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsVmBandWidth {
    public List<EcsBaseNameValueEntity> vm_is_flow_type;
    public List<EcsBaseMinMaxEntity> vm_bandwidth;
}
