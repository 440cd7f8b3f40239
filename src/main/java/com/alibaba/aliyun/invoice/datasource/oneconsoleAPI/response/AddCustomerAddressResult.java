/*
 * Response that adds a Long module value to the shared CommonResult status fields.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

public class AddCustomerAddressResult extends CommonResult {
    public Long module;

}
