/*
 * Handles the first page of the item list. It records whether paging is over, replaces the adapter
 * contents and then chains the negative amount request, whose callback shows the list.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.RelatedNegativeEvaluateListResult;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class RelatedNegativeRefreshCallback extends AliyunListActivity<InvoiceApplyAdapter>.RefreshCallback<CommonOneConsoleResult<RelatedNegativeEvaluateListResult>>{
    private final InvoiceApplyActivity activity;

    public RelatedNegativeRefreshCallback(InvoiceApplyActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // Ends the pull-to-refresh animation when the request fails.
        activity.completePullRefresh();
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> result) {
        // The flag is also stored on the activity, so the negative amount callback can return the
        // same answer.
        activity.lastPage = result == null || result.data == null || result.data.Data == null || result.data.Data.size() < activity.getListPageSize();
        return activity.lastPage;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> result) {
        if(result == null || result.data == null || result.data.Data == null){
            // A missing response shows an empty list at once and skips the negative amount
            // request.
            activity.adapter.setList(new ArrayList<>());
            activity.showResultView();
            return;
        }

        List<SumEvaluateBizType> list = result.data.Data;
        activity.adapter.setList(list);
        // Showing the list is left to the negative amount callback, so the summary and the alert
        // are ready before the list appears.
        activity.loadNegativeAmount();

    }
}
