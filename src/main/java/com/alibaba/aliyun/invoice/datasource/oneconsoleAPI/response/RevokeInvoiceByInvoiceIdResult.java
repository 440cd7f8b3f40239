/*
 * CommonResult status plus a Boolean data value that stays null when unset.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class RevokeInvoiceByInvoiceIdResult extends CommonResult {

    public Boolean data;

}
