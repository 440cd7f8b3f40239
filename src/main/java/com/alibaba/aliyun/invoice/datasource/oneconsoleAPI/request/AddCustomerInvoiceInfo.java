/*
 * Request for AddCustomerInvoiceInfo. Instead of relying on fields, it overrides buildJsonParams
 * to flatten one CustomerInvoiceDTO into indexed keys under the "CustomerInvoiceDTOs.1." prefix.
 * Title, nick, issue type and type are always written, while registration, address, phone and bank
 * fields are added only when they are non-empty.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class AddCustomerInvoiceInfo extends CommonOneConsoleInterface {
    public CustomerInvoiceDTO invoiceDTO;

    public AddCustomerInvoiceInfo(CustomerInvoiceDTO invoiceDTO) {
        this.invoiceDTO = invoiceDTO;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "AddCustomerInvoiceInfo";
    }

    @Override
    public String buildJsonParams() {
        JSONObject params = new JSONObject();
        try {
            // The index is fixed at 1, so every key looks like
            // "CustomerInvoiceDTOs.1.InvoiceTitle".
            String invoiceDTOKey = String.format(Locale.US, "CustomerInvoiceDTOs.%d.", 1);
            params.put(invoiceDTOKey + "InvoiceTitle", invoiceDTO.invoiceTitle);
            if (!TextUtils.isEmpty(invoiceDTO.registerNo)) {
                params.put(invoiceDTOKey + "RegisterNo", invoiceDTO.registerNo);
            }
            params.put(invoiceDTOKey + "UserNick", invoiceDTO.userNick);
            // IssueType and Type go through Long.valueOf. If that conversion throws, the catch
            // discards the partly built object and the method returns an empty string.
            params.put(invoiceDTOKey + "IssueType", Long.valueOf(invoiceDTO.issueType));
            params.put(invoiceDTOKey + "Type", Long.valueOf(invoiceDTO.type));
            if (!TextUtils.isEmpty(invoiceDTO.operatingLicenseAddress)) {
                params.put(invoiceDTOKey + "OperatingLicenseAddress", invoiceDTO.operatingLicenseAddress);
            }
            if (!TextUtils.isEmpty(invoiceDTO.operatingLicensePhone)) {
                params.put(invoiceDTOKey + "OperatingLicensePhone", invoiceDTO.operatingLicensePhone);
            }
            if (!TextUtils.isEmpty(invoiceDTO.bank)) {
                params.put(invoiceDTOKey + "Bank", invoiceDTO.bank);
            }
            if (!TextUtils.isEmpty(invoiceDTO.bankNo)) {
                params.put(invoiceDTOKey + "BankNo", invoiceDTO.bankNo);
            }
            return params.toJSONString();
        } catch (Exception e) {
        }
        return "";
    }
}
