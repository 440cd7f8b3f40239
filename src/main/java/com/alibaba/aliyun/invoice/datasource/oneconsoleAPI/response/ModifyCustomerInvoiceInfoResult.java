/*
 * Plain holder with code, message, success flag and a long data value.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class ModifyCustomerInvoiceInfoResult {

    public String code;
    public long data;
    public String message;
    public boolean success;

}
