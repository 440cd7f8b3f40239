/*
 * Request for GetAmountAndNumWithRelatedNegative, sent to the "BssOpenAPI-V3" product and scoped
 * by a single BizType.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class GetAmountAndNumWithRelatedNegative extends CommonOneConsoleInterface {
    public String BizType;

    public GetAmountAndNumWithRelatedNegative(String bizType) {
        BizType = bizType;
    }
    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }

    @Override
    public String apiName() {
        return "GetAmountAndNumWithRelatedNegative";
    }
}
