/*
 * Pairs an instance id with an unpaid order id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response;

public class VerifyRenewResult {
    public String instanceId;
    public String unpaidOrderId;
}
