/*
 * Binds the first page of negative evaluation records for InvoiceOweListActivity2. It rebuilds the
 * activity's row list as the summary item, then a type 1 section item, then each record marked
 * type 2, and hands the whole list to the adapter. A page shorter than the activity's pageSize, or
 * no list at all, marks this as the last page.
 */
package com.alibaba.aliyun.invoice;

import android.util.Log;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.RelatedNegativeEvaluateListResult;
import com.alibaba.aliyun.invoice.entity.SumEvaluateBizType;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class NegativeListRefreshCallback extends AliyunListActivity<InvoiceOweAdapter2>.RefreshCallback<CommonOneConsoleResult<RelatedNegativeEvaluateListResult>>{

    private final InvoiceOweListActivity2 activity;

    public NegativeListRefreshCallback(InvoiceOweListActivity2 activity) {
        // The inner RefreshCallback base needs an enclosing list activity, and this qualified
        // super call supplies it.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> result) {
        Log.e("InvoiceOweListActivity2", "bindAdapterData: "+result);
        activity.negativeList.clear();
        if (result != null && result.data != null && result.data.Data != null) {
            for (SumEvaluateBizType item : result.data.Data){
                item.itemType = 2;
                activity.negativeList.add(item);
            }
        }
        // This appends to resultList, which getRefreshResultList cleared before the request, so a
        // response with no records still shows the summary and section rows.
        activity.resultList.add(activity.sumBizType);
        // Type 1 marks the section row, while the records added above are marked type 2.
        SumEvaluateBizType sectionItem = new SumEvaluateBizType(1);
        activity.resultList.add(sectionItem);
        activity.resultList.addAll(activity.negativeList);
        activity.adapter.setList(activity.resultList);
        InvoiceOweListActivity2.showResultOf(activity);
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<RelatedNegativeEvaluateListResult> one) {
        if (one != null && one.data != null && one.data.Data != null) {
            if (one.data.Data.size() >= InvoiceOweListActivity2.pageSizeOf(activity)) {
                return false;
            }
        }
        return true;
    }

}
