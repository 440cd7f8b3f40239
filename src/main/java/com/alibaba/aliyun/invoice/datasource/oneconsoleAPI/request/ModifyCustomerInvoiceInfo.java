/*
 * Request for ModifyCustomerInvoiceInfo. buildJsonParams flattens one CustomerInvoiceDTO under the
 * "CustomerInvoiceDTOs.1." prefix. Unlike the add request, it writes every field unconditionally,
 * including empty or null text, and it adds Id and AdjustType.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class ModifyCustomerInvoiceInfo extends CommonOneConsoleInterface {
    public CustomerInvoiceDTO invoiceDTO;
    public ModifyCustomerInvoiceInfo(CustomerInvoiceDTO invoiceDTO) {
        this.invoiceDTO = invoiceDTO;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "ModifyCustomerInvoiceInfo";
    }

    @Override
    public String buildJsonParams() {
        JSONObject params = new JSONObject();
        try {
            // The index is fixed at 1, which gives keys such as "CustomerInvoiceDTOs.1.Id".
            String invoiceDTOKey = String.format(Locale.US, "CustomerInvoiceDTOs.%d.", 1);
            // Id, AdjustType, IssueType and Type are converted with Long.valueOf. A failed
            // conversion sends the method to the catch, which returns an empty string.
            params.put(invoiceDTOKey + "Id", Long.valueOf(invoiceDTO.id));
            params.put(invoiceDTOKey + "UserNick", invoiceDTO.userNick);
            params.put(invoiceDTOKey + "InvoiceTitle", invoiceDTO.invoiceTitle);
            params.put(invoiceDTOKey + "RegisterNo", invoiceDTO.registerNo);
            params.put(invoiceDTOKey + "AdjustType", Long.valueOf(invoiceDTO.adjustType));
            params.put(invoiceDTOKey + "IssueType", Long.valueOf(invoiceDTO.issueType));
            params.put(invoiceDTOKey + "Type", Long.valueOf(invoiceDTO.type));
            params.put(invoiceDTOKey + "OperatingLicenseAddress", invoiceDTO.operatingLicenseAddress);
            params.put(invoiceDTOKey + "OperatingLicensePhone", invoiceDTO.operatingLicensePhone);
            params.put(invoiceDTOKey + "Bank", invoiceDTO.bank);
            params.put(invoiceDTOKey + "BankNo", invoiceDTO.bankNo);
            return params.toJSONString();
        } catch (Exception ignore) {
        }
        return "";
    }
}
