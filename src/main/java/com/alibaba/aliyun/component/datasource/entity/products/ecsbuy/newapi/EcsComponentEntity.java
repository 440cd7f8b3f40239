/*
 * Groups one option holder per component, from instance types and disks through to region,
 * bandwidth and default choices.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

public class EcsComponentEntity {
    public EcsInstanceType instance_type;
    public EcsIooptimized iooptimized;
    public EcsSystemDisk systemdisk;
    public EcsDatadisk datadisk;
    public EcsWebType vm_web_type;
    public EcsVmRegionNo vm_region_no;
    public EcsVmBandWidth vm_bandwidth;
    public EcsDefaultBuyEntity default_buy;
}
