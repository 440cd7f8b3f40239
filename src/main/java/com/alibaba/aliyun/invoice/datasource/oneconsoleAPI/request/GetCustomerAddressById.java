/*
 * Request for GetCustomerAddressById that carries an address id and a user ID. The primitive id
 * argument is boxed into the Long field.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetCustomerAddressById extends CommonOneConsoleInterface {
    public Long Id;
    public String UserId;

    public GetCustomerAddressById(long id, String userId) {
        Id = id;
        UserId = userId;
    }

    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "GetCustomerAddressById";
    }
}
