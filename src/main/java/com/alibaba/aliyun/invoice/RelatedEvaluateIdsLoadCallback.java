/*
 * Collects the ids of related negative items that submitSelection sends along. Each returned
 * string is parsed as a long and appended to the activity's list, which fetchRelatedEvaluateIds
 * cleared beforehand.
 */
package com.alibaba.aliyun.invoice;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.ListRelatedNegativeEvaluateIdResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

public class RelatedEvaluateIdsLoadCallback extends AliyunListActivity<InvoiceApplyAdapter>.GetMoreCallback<CommonOneConsoleResult<ListRelatedNegativeEvaluateIdResult>> {
    private final InvoiceApplyActivity activity;

    public RelatedEvaluateIdsLoadCallback(InvoiceApplyActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<ListRelatedNegativeEvaluateIdResult> result) {
        // A missing result or data list adds nothing. A string that is not a number throws while
        // parsing.
        if(result != null && result.data != null && result.data.Data != null){
            for(String item : result.data.Data){
                activity.relatedEvaluateIds.add(Long.parseLong(item));
            }
        }
    }
}
