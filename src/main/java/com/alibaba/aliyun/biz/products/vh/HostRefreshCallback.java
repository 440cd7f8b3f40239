/*
 * Handles the result of a refresh of the virtual host list: the returned page replaces the
 * adapter's list and the activity shows it. Outside batch mode, the edit button is shown only when
 * at least one host came back. Paging ends on a missing page or one shorter than the page size.
 */
package com.alibaba.aliyun.biz.products.vh;

import android.view.View;
import android.widget.AbsListView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.VirtualHost;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

public class HostRefreshCallback extends AliyunListActivity<VirtualHostManagerListAdapter>.RefreshCallback<CommonMobileResult<List<VirtualHost>>> {


    private final VirtualHostManagerListActivity activity;

    public HostRefreshCallback(VirtualHostManagerListActivity activity) {
        // activity.super() makes the given activity the enclosing instance of this inner-class
        // subclass, so the inherited callback code runs against that activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<VirtualHost>> result) {
        if (result != null && result.result != null && VirtualHostManagerListActivity.adapterOf(activity) != null) {
            VirtualHostManagerListActivity.adapterOf(activity).setList(result.result);
            VirtualHostManagerListActivity.showRefreshResult(activity);
            // This applies only in choice mode none; in batch mode setBatchMode keeps the edit
            // button hidden itself.
            if (VirtualHostManagerListActivity.listViewForRefresh(activity) != null && VirtualHostManagerListActivity.listViewForBind(activity).getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
                activity.editLayout.setVisibility(result != null && result.result.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<VirtualHost>> data) {
        return data == null || data.result == null || data.result.size() < VirtualHostManagerListActivity.pageForBind(activity).getPageSize();
    }
}
