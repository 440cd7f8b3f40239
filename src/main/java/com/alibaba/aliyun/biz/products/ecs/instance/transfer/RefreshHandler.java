/*
 * Handles the response to a first-page request by replacing the fragment's adapter contents with
 * it. Like GetMoreHandler, it extends the fragment's inner callback class and uses the fragment's
 * static accessors, and with status "false" it keeps only APPOINTMENT rows. After a successful
 * bind it scrolls the list back to the top.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class RefreshHandler extends AliyunListFragment<EcsTransferCommonAdapter>.RefreshCallback<CommonMobileResult<List<QueryTransitionListResult>>> {
    private final EcsTransferSelectFragment owner;


    public RefreshHandler(EcsTransferSelectFragment ecsTransferSelectFragment) {
        // The qualified super call makes the given fragment the enclosing instance of the
        // inherited RefreshCallback.
        ecsTransferSelectFragment.super();
        this.owner = ecsTransferSelectFragment;
    }

    @Override
    public void onException(HandlerException exception) { 
        super.onException(exception);
        // Stops the pull-to-refresh indicator once the base class has handled the exception.
        EcsTransferSelectFragment.getRefreshFailListView(owner).onRefreshComplete();
    }

    @Override
    public void onFail(Object errorResult) {
        super.onFail(errorResult);
        // A failure also stops the indicator, and in addition it shows a busy message to the user.
        EcsTransferSelectFragment.getRefreshDoneListView(owner).onRefreshComplete();
        AliyunUI.showToast("亲，系统很忙，请稍后再试！");
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<QueryTransitionListResult>> queryTransitionListResultCommonMobileResult) {
        if (queryTransitionListResultCommonMobileResult == null || queryTransitionListResultCommonMobileResult.result == null) {
            // A missing body leaves the current rows in place and only calls onLoadComplete.
            EcsTransferSelectFragment.retryRefresh(owner);
        } else {
            List<QueryTransitionListResult> list = new ArrayList<QueryTransitionListResult>();
            // Filtering also drops null rows. For example, 20 rows with 5 APPOINTMENT rows replace
            // the list with just those 5.
            if ("false".equals(EcsTransferSelectFragment.getStatus(owner))) {
                for (QueryTransitionListResult qitlr : queryTransitionListResultCommonMobileResult.result) {
                    if (qitlr != null && "APPOINTMENT".equals(qitlr.status)) {
                        list.add(qitlr);
                    }
                }
                EcsTransferSelectFragment.getInstanceAdapter(owner).setList(list);
            } else {
                // reset the list data
                EcsTransferSelectFragment.getInstanceAdapter(owner).setList(queryTransitionListResultCommonMobileResult.result);
            }
            // Moves the list back to its first position once its contents have been replaced.
            EcsTransferSelectFragment.getListViewOf(owner).setSelection(0);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<QueryTransitionListResult>> queryTransitionListResultCommonMobileResult) {
        // Compares the raw server count, not the filtered one, so filtering cannot end paging
        // early. For example, with pageSize 20, a page of 20 with 5 kept is not the last page. A
        // null result counts as an empty, last page.
        if (queryTransitionListResultCommonMobileResult == null || queryTransitionListResultCommonMobileResult.result == null
                || queryTransitionListResultCommonMobileResult.result.size() < EcsTransferSelectFragment.getPageSize(owner)) {
            return true;
        }
        return false;
    }
}
