/*
 * Handles the negative amount response that follows each first-page load. It stores the result on
 * the activity, shows or hides the alert, recomputes the selection summary and finally reveals the
 * list.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetAmountAndNumWithRelatedNegativeResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class NegativeAmountRefreshCallback extends AliyunListActivity<InvoiceApplyAdapter>.RefreshCallback<CommonOneConsoleResult<GetAmountAndNumWithRelatedNegativeResult>> {
    private final InvoiceApplyActivity activity;

    public NegativeAmountRefreshCallback(InvoiceApplyActivity activity) {
        // The base callback is an inner class of the list activity, so the activity is passed as
        // its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<GetAmountAndNumWithRelatedNegativeResult> commonOneConsoleResult) {

        // Returns the last-page flag that RelatedNegativeRefreshCallback stored for this same
        // refresh.
        return activity.lastPage;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<GetAmountAndNumWithRelatedNegativeResult> result) {
        // The result must be stored before updateSelectionSummary runs, because it reads the owed
        // amount.
        activity.negativeAmountResult = result.data;
        activity.updateAlertVisibility(activity.negativeAmountResult.CanInvoicedAmount != 0);
        activity.updateSelectionSummary();
        activity.showResultView();
    }
}
