/*
 * Binds each further page of negative evaluation records for InvoiceOweListActivity2. Every record
 * is marked as item type 2 and kept in the activity's negativeList. Only this page goes to the
 * adapter's setMoreList, so the summary and section rows added on refresh are not repeated. A page
 * shorter than the activity's pageSize ends the paging.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.RelatedNegativeEvaluateListResult;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class MoreNegativeListCallback extends AliyunListActivity<InvoiceOweAdapter2>.GetMoreCallback<CommonOneConsoleResult<RelatedNegativeEvaluateListResult>>{

    private final InvoiceOweListActivity2 activity;

    public MoreNegativeListCallback(InvoiceOweListActivity2 activity) {
        // The base GetMoreCallback is an inner class of the list activity, so this qualified super
        // call makes the activity its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> result) {
        activity.negativeList.clear();
        if (result != null && result.data != null && result.data.Data != null) {
            for (SumEvaluateBizType item : result.data.Data){
                item.itemType = 2;
                activity.negativeList.add(item);
            }
        }
        activity.adapter.setMoreList(activity.negativeList);
        InvoiceOweListActivity2.showResultOf(activity);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> one) {
        if (one != null && one.data != null && one.data.Data != null) {
            // With pageSize 100, a page of 100 rows means more may follow, while 37 rows or a
            // missing list means this was the last page.
            if (one.data.Data.size() >= InvoiceOweListActivity2.pageSizeOf(activity)) {
                return false;
            }
        }
        return true;
    }

}
