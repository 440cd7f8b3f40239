/*
 * Names the QuerySendEmailRecord operation of aliyunInvoiceExt20240430 and declares no request
 * fields of its own.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QuerySendEmailRecord extends CommonOneConsoleInterface {

    @Override
    public String apiName() {
        return "QuerySendEmailRecord";
    }


    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }
}
