/*
 * Get-more callback for AlarmRuleFragment that appends the fetched alarm rule data points to the
 * fragment's adapter. It reports every response as the last page. A null response, missing data or
 * an empty data point list leaves the adapter unchanged.
 */
package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.response.SearchAlertResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class AlarmRuleGetMoreCallback extends AliyunListFragment<AlarmRuleAdapter>.GetMoreCallback<CommonOneConsoleResult<SearchAlertResult>> {

    private final AlarmRuleFragment owner;

    public AlarmRuleGetMoreCallback(AlarmRuleFragment owner) {
        // The base class is an inner class of AliyunListFragment, so owner.super() makes the
        // fragment its enclosing instance; this call has to come first.
        owner.super();
        this.owner = owner;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<SearchAlertResult> response) {
        return true;
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<SearchAlertResult> response) {
        if (response == null || response.data == null || response.data.dataPoints == null || response.data.dataPoints.size() <= 0) {
            return;
        }

        AlarmRuleFragment.adapterOf(owner).setMoreList(response.data.dataPoints);
    }
}
