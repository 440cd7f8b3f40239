/*
 * Plain data record for one instance transition: region and instance ids, aliUid, time, IPs after
 * transition, and a success flag with code and message.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

public class EcsTransitionModel {
    public String regionId;
    public String instanceId;

    public Long aliUid;
    public String transitionTime;
    public String intranetIpAfterTransition;
    public String internetIpAfterTransition;
    public Boolean isSuccess;
    public String code;
    public String message;
    public String resourceType;
}
