/*
 * Handles the per-biz-type negative sums. It stores the entries with negative amounts in the
 * activity's map and then counts down the requests that must finish before the first list load.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.SumEvaluateByBizTypeResult;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class SumEvaluateRefreshCallback extends AliyunListActivity<InvoiceApplyAdapter>.RefreshCallback<CommonOneConsoleResult<SumEvaluateByBizTypeResult>>{
    private final InvoiceApplyActivity activity;

    public SumEvaluateRefreshCallback(InvoiceApplyActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<SumEvaluateByBizTypeResult> result) {

        // The sums arrive in one response, so there is never a further page.
        return true;
    }


    @Override
    public void bindAdapterData(CommonOneConsoleResult<SumEvaluateByBizTypeResult> dataResult) {

        if (dataResult != null && dataResult.data != null && dataResult.data.data != null) {
            for (SumEvaluateBizType item : dataResult.data.data) {
                // Only amounts below zero are kept, and computeNegativeSummary treats every type
                // in the map as carrying a negative.
                if (item != null && item.negativeAmount < 0) {
                    activity.negativeBizTypeMap.put(item.BizType, item);
                }
            }
        }

        // One of the two completions that let the list load start, so it runs even when the
        // response has no data.
        activity.refresh();


    }
}
