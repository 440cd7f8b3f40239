/*
 * Refresh callback for AlarmRuleFragment that replaces the adapter's list with the fetched alarm
 * rule data points. It reports every response as the last page. An empty or missing result leaves
 * the old list in place rather than clearing it.
 */
package com.alibaba.aliyun.biz.profile;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.alert.response.SearchAlertResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class AlarmRuleRefreshCallback extends AliyunListFragment<AlarmRuleAdapter>.RefreshCallback<CommonOneConsoleResult<SearchAlertResult>> {

    private final AlarmRuleFragment owner;

    public AlarmRuleRefreshCallback(AlarmRuleFragment owner) {
        // owner.super() makes the fragment the enclosing instance of the inner base class and must
        // come first.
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

        AlarmRuleFragment.adapterOf(owner).setList(response.data.dataPoints);
    }
}
