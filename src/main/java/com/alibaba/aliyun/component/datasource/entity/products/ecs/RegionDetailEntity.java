/*
 * Plain record of a region's name plus one string each for instance, security group, disk,
 * snapshot policy, snapshot and image.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

public class RegionDetailEntity {
    public String name;
    public String instance;
    public String securityGroup;
    public String disk;
    public String snapshotPolicy;
    public String snapshot;
    public String image;
}
