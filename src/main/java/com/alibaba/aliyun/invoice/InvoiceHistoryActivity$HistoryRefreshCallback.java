/*
 * Handles a first-page refresh of invoice history and is created anew for each
 * getRefreshResultList call. A successful response replaces the whole adapter list. On error, any
 * invoices the activity kept from its immediate fetch result are put back into the adapter, and
 * the pull-to-refresh view is stopped. The page counts as the last one when it is missing or
 * shorter than the activity's page size.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.QueryInvoiceResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

public class InvoiceHistoryActivity$HistoryRefreshCallback extends AliyunListActivity<InvoiceHistoryAdapter>.RefreshCallback<CommonOneConsoleResult<QueryInvoiceResult>> {

    public final InvoiceHistoryActivity activity;

    public InvoiceHistoryActivity$HistoryRefreshCallback(InvoiceHistoryActivity activity) {
        // The parent type is an inner class of AliyunListActivity, so the activity supplies the
        // enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onException(HandlerException throwable) {
        super.onException(throwable);

        if (null != InvoiceHistoryActivity.getInvoices(activity)) {
            InvoiceHistoryActivity.getInvoiceAdapter(activity).setList(InvoiceHistoryActivity.getInvoices(activity));
            InvoiceHistoryActivity.getPullListView(activity).onRefreshComplete();
        }
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<QueryInvoiceResult> response) {
        if (null != response && null != response.data && null != response.data.invoices) {

            // Only the adapter is updated; the activity's invoices field keeps the value set in
            // getRefreshResultList.
            InvoiceHistoryActivity.getInvoiceAdapter(activity).setList(response.data.invoices);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<QueryInvoiceResult> response) {
        if (null == response || null == response.data || null == response.data.invoices || response.data.invoices.size() < InvoiceHistoryActivity.getRefreshPageSize(activity)) {
            return true;
        } else {
            return false;
        }
    }
}
