/*
 * Loads the first page of subscriptions: a non-null reply replaces the fragment's subscribedCharts
 * and list rows, after being checked for invalid charts.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.ChartInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.List;

public class SubscribeRefreshCallback extends AliyunListFragment<YunMonitorAdapter>.RefreshCallback<CommonMobileResult<List<ChartInfoEntity>>> {
    private final SubscribeMonitorFragment fragment;

    public SubscribeRefreshCallback(SubscribeMonitorFragment fragment) {
        // The base class is an inner class of AliyunListFragment, so its constructor needs the
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<ChartInfoEntity>> listCommonMobileResult) {
        // Same full-page rule as for later pages: a page of at least pageSize rows may have more
        // behind it.
        if (listCommonMobileResult != null
                && listCommonMobileResult.result != null
                && listCommonMobileResult.result.size() >= fragment.getQueryPageSize()) {
            return false;
        }
        return true;
    }

    @Override
    public void bindAdapterData(
            CommonMobileResult<List<ChartInfoEntity>> listCommonMobileResult) {
        if (listCommonMobileResult != null && listCommonMobileResult.result != null) {
            // An empty page still replaces the rows with none, and splitCharts keeps its earlier
            // split. The dialog opens in append mode, so a choice made in it adds charts after the
            // rows applyMonitorList has just set.
            fragment.subscribedCharts = listCommonMobileResult.result;
            if (!fragment.upgradeConfirmed && !fragment.splitCharts(listCommonMobileResult.result)) {
                fragment.showUpgradeConfirmDialog(true);
            }
            fragment.applyMonitorList(listCommonMobileResult.result);
        }
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        // Stops the pull-to-refresh indicator after a failed request.
        fragment.getRefreshListView().onRefreshComplete();
    }
}
