/*
 * Pairs an RDS instance with its renewal-check result; RdsOrderDelAdapter binds only rows where
 * both are non-null.
 */
package com.alibaba.aliyun.biz.products.rds;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.DBInstanceAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response.VerifyRenewResult;

/**
 * a model for del adapter
 */
public class RdsOrderDelInstanceWrapper {
    public DBInstanceAttribute entity;
    public VerifyRenewResult unpaidEntity;
}
