/*
 * Receives the email-address query result for the email manager screen, stores the returned list
 * on the activity, and fills the adapter according to the static display mode. In mode 1 the list
 * is reordered through sortDefaultFirst, and a leading default entry is preselected; for other
 * modes the adapter is left untouched.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.entity.InvoiceEmail;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

public class InvoiceEmailManagerActivity$EmailRefreshCallback extends AliyunListActivity<InvoiceEmailAdapter>.RefreshCallback<CommonOneConsoleResult<InvoiceEmail>> {

    public final InvoiceEmailManagerActivity activity;

    public InvoiceEmailManagerActivity$EmailRefreshCallback(InvoiceEmailManagerActivity activity) {
        // The parent type is an inner class of AliyunListActivity, so the activity is passed as
        // its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<InvoiceEmail> result) {
        // The whole list arrives in one response, and the activity's getMoreResultList does
        // nothing.
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<InvoiceEmail> result) {

        InvoiceEmailManagerActivity.setEmailList(activity, result.data.Data);

        List<InvoiceEmail.EmailInfo> list = null;

        if (InvoiceEmailManagerActivity.getDisplayMode() == 0) {
            // manage mode
            list = InvoiceEmailManagerActivity.getEmailList(activity);

        } else if (InvoiceEmailManagerActivity.getDisplayMode() == 1) {
            // feedback mode: default email first
            list = InvoiceEmailManagerActivity.sortDefaultFirst(activity, InvoiceEmailManagerActivity.getEmailList(activity));

            // For non-null input, sortDefaultFirst returns at least one element, so get(0) is in
            // range.
            if (null != list && list.get(0).DefaultSign) {
                InvoiceEmailManagerActivity.setSelectedEmail(activity, list.get(0));
            }
        }

        if (null != list) {
            InvoiceEmailManagerActivity.getEmailAdapter(activity).setList(list);
        }
    }
}
