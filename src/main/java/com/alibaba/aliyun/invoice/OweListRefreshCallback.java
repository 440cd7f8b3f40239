/*
 * Binds the business-type summary response for InvoiceOweListActivity. A missing result, data or
 * list becomes an empty list, so the adapter always receives a non-null list, and then the
 * activity shows its result. isLastPage returns true for every response because the whole summary
 * arrives in one call.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.SumEvaluateByBizTypeResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.ArrayList;

public class OweListRefreshCallback extends AliyunListActivity<InvoiceOweAdapter>.RefreshCallback<CommonOneConsoleResult<SumEvaluateByBizTypeResult>>{

    private final InvoiceOweListActivity activity;

    public OweListRefreshCallback(InvoiceOweListActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<SumEvaluateByBizTypeResult> result) {
        if (result == null || result.data == null || result.data.data == null) {
            activity.adapter.setList(new ArrayList<>());
        } else {
            activity.adapter.setList(result.data.data);
        }
        InvoiceOweListActivity.showResultOf(activity);

    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<SumEvaluateByBizTypeResult> one) {
        //整个接口就加载一次咩
        return true;
    }

}
