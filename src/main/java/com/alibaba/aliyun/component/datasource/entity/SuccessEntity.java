/*
 * Holds a single flag telling whether an operation succeeded.
 */
package com.alibaba.aliyun.component.datasource.entity;

/**
 * 操作是否成功标识实体
 */
public class SuccessEntity {
    public boolean success;
}
