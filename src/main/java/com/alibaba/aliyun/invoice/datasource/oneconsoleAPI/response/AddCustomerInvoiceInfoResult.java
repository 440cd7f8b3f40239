/*
 * Plain holder with a code string, a long data value, message text and a success flag.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class AddCustomerInvoiceInfoResult {

    public String code;
    public long data;
    public String message;
    public boolean success;

}
