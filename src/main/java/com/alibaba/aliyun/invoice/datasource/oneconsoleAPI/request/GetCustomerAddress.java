/*
 * Request for GetCustomerAddress that carries only the user ID the caller passes in.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetCustomerAddress extends CommonOneConsoleInterface {
    public String UserId;

    public GetCustomerAddress(String userId) {
        UserId = userId;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "GetCustomerAddress";
    }
}
