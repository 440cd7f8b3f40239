/*
 * Request for ListRelatedNegativeEvaluateId on "BssOpenAPI-V3", carrying a positive/negative flag
 * and a BizType.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class ListRelatedNegativeEvaluateId extends CommonOneConsoleInterface {
    public boolean IsPositive;
    public String BizType;
    public ListRelatedNegativeEvaluateId(boolean isPositive,String bizType) {
        BizType = bizType;
        IsPositive = isPositive;
    }

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }

    @Override
    public String apiName() {
        return "ListRelatedNegativeEvaluateId";
    }
}
