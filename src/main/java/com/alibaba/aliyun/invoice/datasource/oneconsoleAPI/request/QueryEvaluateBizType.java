/*
 * Request for QueryEvaluateBizType with no fields of its own. It overrides buildJsonParams only to
 * return the base class's result unchanged.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class QueryEvaluateBizType extends CommonOneConsoleInterface {
    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    @Override
    public String apiName() {
        return "QueryEvaluateBizType";
    }

    @Override
    public String buildJsonParams() {
        return super.buildJsonParams();
    }
}
