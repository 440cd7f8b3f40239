/*
 * CommonResult status plus a Module wrapper around a list of CustomerInvoiceAddressDTO entries.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;

import java.util.List;

public class GetCustomerAddressResult extends CommonResult {

    /**
     * Hides the inherited Integer totalCount, so code typed as CommonResult reads the other field.
     */
    public int totalCount;
    public Module module;

    public static class Module {
        public List<CustomerInvoiceAddressDTO> customerInvoiceAddressDTO;
    }
}
