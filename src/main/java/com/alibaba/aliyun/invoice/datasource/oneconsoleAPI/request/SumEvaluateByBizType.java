/*
 * Names SumEvaluateByBizType on aliyunInvoiceExt20240430 with parent and child business types, and
 * Lang defaulting to zh. The no-argument constructor leaves both types null, and the two-argument
 * one sets them.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class SumEvaluateByBizType extends CommonOneConsoleInterface {
    public String ParentBizType;
    public String BizType;
    public String Lang = "zh";

    public SumEvaluateByBizType() {
    }

    @Override
    public String apiName() {
        return "SumEvaluateByBizType";
    }


    @Override
    public String product() {
        return "aliyunInvoiceExt20240430";
    }

    /**
     * @param ParentBizType      父产品类型
     * @param BizType            子产品类型
     */
    public SumEvaluateByBizType(String ParentBizType, String BizType) {
        this.ParentBizType = ParentBizType;
        this.BizType = BizType;
    }
}
