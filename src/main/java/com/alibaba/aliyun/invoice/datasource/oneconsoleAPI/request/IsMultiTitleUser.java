/*
 * Request for IsMultiTitleUser with no fields of its own; it supplies only the product and API
 * name.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class IsMultiTitleUser extends CommonOneConsoleInterface {
    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "IsMultiTitleUser";
    }
}
