/*
 * Plain data holder for one data disk's source snapshot, mount point and size.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

public class DiskDeviceMapping {
    public String snapshotId; // 数据盘在创建镜像时，使用的快照Id
    public String device; // 数据盘挂载点
    public Integer size; // 数据盘大小 单位:GB
}
