/*
 * Plain holder for an invoice query: code, message, success flag, request id and a list of
 * InvoiceDTO entries.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response;

import com.alibaba.aliyun.invoice.entity.InvoiceDTO;

import java.util.List;

public class QueryInvoiceResult {
    //返回码
    public String code;
    //返回信息
    public String message;
    public boolean success;
    //请求ID
    public String requestId;

    public List<InvoiceDTO> invoices;

}
