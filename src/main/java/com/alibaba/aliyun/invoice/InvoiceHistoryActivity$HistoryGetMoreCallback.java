/*
 * Handles a load-more page of invoice history; InvoiceHistoryActivity's getMoreResultList creates
 * it. A returned page is appended to the adapter. The page counts as the last one when it has no
 * list or fewer items than the activity's page size. On error, the pull-to-refresh view is told to
 * finish, but only when the activity already holds invoices.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.QueryInvoiceResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

public class InvoiceHistoryActivity$HistoryGetMoreCallback extends AliyunListActivity<InvoiceHistoryAdapter>.GetMoreCallback<CommonOneConsoleResult<QueryInvoiceResult>> {

    public final InvoiceHistoryActivity activity;

    public InvoiceHistoryActivity$HistoryGetMoreCallback(InvoiceHistoryActivity activity) {
        // The parent type is an inner class of AliyunListActivity, so the activity supplies the
        // enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onException(HandlerException throwable) {
        super.onException(throwable);

        if (null != InvoiceHistoryActivity.getInvoices(activity)) {
            if (null != InvoiceHistoryActivity.getInvoices(activity)) {
                InvoiceHistoryActivity.getMorePullListView(activity).onRefreshComplete();
            }
        }
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<QueryInvoiceResult> response) {
        if (null != response && null != response.data && null != response.data.invoices) {

            InvoiceHistoryActivity.getInvoiceAdapter(activity).setMoreList(response.data.invoices);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<QueryInvoiceResult> response) {
        // With a page size of 10, a page of 10 items allows another load, while 7 items or a
        // missing list ends paging.
        if (null == response || null == response.data || null == response.data.invoices || response.data.invoices.size() < InvoiceHistoryActivity.getMorePageSize(activity)) {
            return true;
        } else {
            return false;
        }
    }
}
