/*
 * CommonResult status plus a primitive boolean data value, false when never set.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class RefundInvoiceResult extends CommonResult {

    public boolean data;

}
