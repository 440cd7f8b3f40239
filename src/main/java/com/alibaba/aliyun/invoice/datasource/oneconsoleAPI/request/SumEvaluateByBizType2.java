/*
 * Names the ListOweInvoiceSummary operation of BssOpenAPI-V3 and declares no request fields,
 * overriding only operation and product.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SumEvaluateByBizType2 extends CommonOneConsoleInterface {
    @Override
    public String apiName() {
        return "ListOweInvoiceSummary";
    }

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }
}
