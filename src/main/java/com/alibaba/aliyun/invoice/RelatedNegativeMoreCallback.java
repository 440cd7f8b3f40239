/*
 * Handles later pages of the item list. Returned rows are appended to the adapter and the
 * selection summary is recomputed.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.RelatedNegativeEvaluateListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class RelatedNegativeMoreCallback extends AliyunListActivity<InvoiceApplyAdapter>.GetMoreCallback<CommonOneConsoleResult<RelatedNegativeEvaluateListResult>> {
    private final InvoiceApplyActivity activity;

    public RelatedNegativeMoreCallback(InvoiceApplyActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> ret) {

        // A page with fewer rows than the page size, say 7 of 10, or with no data, ends paging.
        return ret == null || ret.data == null || ret.data.Data == null || ret.data.Data.size() < activity.getListPageSize();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> result) {
        if(result != null && result.data != null){
            if(result.data.Data != null){
                activity.adapter.setMoreList(result.data.Data);
                activity.showResultView();
            }
        }
        // Runs even when nothing came back, so the totals still match the rows currently checked.
        activity.updateSelectionSummary();
    }
}
