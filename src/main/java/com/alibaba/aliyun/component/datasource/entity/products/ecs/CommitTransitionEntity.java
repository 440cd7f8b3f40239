/*
 * Holds the outcome of submitting a transition appointment: a success flag plus title and
 * completion messages.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

/**
 * 提交预约
 */
public class CommitTransitionEntity {
    public boolean success;
    public String titleMessage;
    public String completeMessage;
}
