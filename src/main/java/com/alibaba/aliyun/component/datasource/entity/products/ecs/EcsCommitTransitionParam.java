/*
 * Request data for committing a transition: the target instance and the chosen transition time.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

/**
 * 提交预约实体类
 */
public class EcsCommitTransitionParam {
    public String instanceId;
    public long transitionTime;
}
