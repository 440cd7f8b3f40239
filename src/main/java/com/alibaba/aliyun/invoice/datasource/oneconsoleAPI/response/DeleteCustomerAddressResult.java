/*
 * CommonResult status plus a Boolean module value, which stays null when unset.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class DeleteCustomerAddressResult extends CommonResult {

    public Boolean module;

}
