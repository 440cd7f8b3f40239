/*
 * Plain data holder for one security group's id, name, description, VPC id, instance count and
 * creation time.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

public class EcsSecurityGroupVo {
    public String id;
    public String name;
    public String desc;
    public String vpcId;
    public int instanceCount;
    public long creationTime;

}
