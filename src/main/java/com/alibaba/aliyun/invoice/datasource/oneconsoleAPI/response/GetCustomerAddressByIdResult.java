/*
 * CommonResult status plus a single CustomerInvoiceAddressDTO carried in module.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;

public class GetCustomerAddressByIdResult extends CommonResult {

    public CustomerInvoiceAddressDTO module;

}
