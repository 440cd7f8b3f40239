/*
 * Holds a single flag telling whether a payment succeeded.
 */
package com.alibaba.aliyun.component.datasource.entity;

/**
 * 支付实体
 *
 */
public class CloudPayEntity {
    public boolean paySuccess;
}
