/*
 * Handles the response to a next-page request by appending its rows to the fragment's adapter. It
 * extends the fragment's GetMoreCallback inner class and reaches fragment state only through the
 * fragment's static accessors. When status is "false", only rows whose status is APPOINTMENT are
 * kept.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.ArrayList;
import java.util.List;

public class GetMoreHandler extends AliyunListFragment<EcsTransferCommonAdapter>.GetMoreCallback<CommonMobileResult<List<QueryTransitionListResult>>> {
    private final EcsTransferSelectFragment owner;

    public GetMoreHandler(EcsTransferSelectFragment ecsTransferSelectFragment) {
        // The qualified super call binds the inherited inner-class callback to the given fragment
        // as its enclosing instance.
        ecsTransferSelectFragment.super();
        this.owner = ecsTransferSelectFragment;
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // Stops the pull-to-refresh indicator once the base class has handled the exception.
        EcsTransferSelectFragment.getLoadFailListView(owner).onRefreshComplete();
    }

    @Override
    public void onFail(Object errorResult) {
        super.onFail(errorResult);
        EcsTransferSelectFragment.getLoadMoreListView(owner).onRefreshComplete();
        // A failure also stops the indicator, and in addition it shows a busy message to the user.
        AliyunUI.showToast("亲，系统很忙，请稍后再试！");
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<QueryTransitionListResult>> queryTransitionListResultCommonMobileResult) {
        // A missing body appends an empty list, which leaves the existing rows as they are.
        if (queryTransitionListResultCommonMobileResult == null || queryTransitionListResultCommonMobileResult.result == null) {

            EcsTransferSelectFragment.getInstanceAdapter(owner).setMoreList(new ArrayList<QueryTransitionListResult>());
        } else {
            List<QueryTransitionListResult> list = new ArrayList<QueryTransitionListResult>();
            // Null rows are skipped as well. For example, a page of 20 rows with 3 APPOINTMENT
            // rows appends only those 3.
            if ("false".equals(EcsTransferSelectFragment.getStatus(owner))) {
                for (QueryTransitionListResult qitlr : queryTransitionListResultCommonMobileResult.result) {
                    if (qitlr != null && "APPOINTMENT".equals(qitlr.status)) {
                        list.add(qitlr);
                    }
                }
                EcsTransferSelectFragment.getInstanceAdapter(owner).setMoreList(list);
            } else {
                // Any other status appends the page as returned, including any null rows.
                EcsTransferSelectFragment.getInstanceAdapter(owner).setMoreList(queryTransitionListResultCommonMobileResult.result);
            }
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<QueryTransitionListResult>> queryTransitionListResultCommonMobileResult) {
        // Compares the raw server count, not the filtered one. For example, with pageSize 20, a
        // page of 12 is the last page even if none are kept. A null result counts as an empty, last page.
        if (queryTransitionListResultCommonMobileResult == null || queryTransitionListResultCommonMobileResult.result == null
                || queryTransitionListResultCommonMobileResult.result.size() < EcsTransferSelectFragment.getLoadMorePageSize(owner)) {
            return true;
        }
        return false;
    }
}
