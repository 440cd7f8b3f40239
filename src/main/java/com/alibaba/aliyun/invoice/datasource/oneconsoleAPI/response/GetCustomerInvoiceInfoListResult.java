/*
 * Plain holder with code, message, a boolean success flag and a list of CustomerInvoiceDTO
 * entries.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;

import java.util.List;

public class GetCustomerInvoiceInfoListResult {

    public String code;
    public String message;
    public boolean success;
    public List<CustomerInvoiceDTO> data;

}
