/*
 * Request for DeleteCustomerAddress. It takes the address id and fills in the current user ID when
 * it is constructed.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.invoice.InvoiceUtils;

public class DeleteCustomerAddress extends CommonOneConsoleInterface {
    public Long id;
    public String UserId;

    public DeleteCustomerAddress(Long id) {
        this.id = id;
        // The user ID is resolved once, at construction, through InvoiceUtils.getUserId.
        this.UserId = InvoiceUtils.getUserId();
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "DeleteCustomerAddress";
    }
}
