/*
 * Loads further pages of subscriptions for SubscribeMonitorFragment: each non-empty page is added
 * to the fragment's subscribedCharts, checked for invalid charts and appended to its list.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.ChartInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.List;

public class SubscribeMoreCallback extends AliyunListFragment<YunMonitorAdapter>.GetMoreCallback<CommonMobileResult<List<ChartInfoEntity>>> {
    private final SubscribeMonitorFragment fragment;

    public SubscribeMoreCallback(SubscribeMonitorFragment fragment) {
        // The base class is an inner class of AliyunListFragment, so its constructor needs the
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<ChartInfoEntity>> listCommonMobileResult) {
        // A full page means more may follow: with a page size of 50, 50 rows keep paging, while 49
        // rows or a null reply end it.
        if (listCommonMobileResult != null
                && listCommonMobileResult.result != null
                && listCommonMobileResult.result.size() >= fragment.getQueryPageSize()) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<ChartInfoEntity>> listCommonMobileResult) {
        if (listCommonMobileResult != null
                && listCommonMobileResult.result != null
                && listCommonMobileResult.result.size() != 0) {
            fragment.subscribedCharts.addAll(listCommonMobileResult.result);
            // Only the new page is split, so validCharts and allCharts then hold just this page
            // when the dialog appends them; subscribedCharts must already be non-null from a
            // refresh.
            if (!fragment.upgradeConfirmed && !fragment.splitCharts(listCommonMobileResult.result)) {
                fragment.showUpgradeConfirmDialog(true);
            }
            fragment.appendMonitorList(listCommonMobileResult.result);
        }
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // Stops the pull-to-refresh indicator after a failed request.
        fragment.getRefreshListView().onRefreshComplete();
    }
}
