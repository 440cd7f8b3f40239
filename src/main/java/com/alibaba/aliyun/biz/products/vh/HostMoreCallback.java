/*
 * Handles the result of a load-more request for the virtual host list. The page's hosts are
 * appended to the activity's adapter through setMoreList and the activity is told to show them. A
 * page counts as the last one when it is missing or holds fewer hosts than the activity's page
 * size.
 */
package com.alibaba.aliyun.biz.products.vh;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.VirtualHost;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

import java.util.List;

public class HostMoreCallback extends AliyunListActivity<VirtualHostManagerListAdapter>.GetMoreCallback<CommonMobileResult<List<VirtualHost>>> {


    private final VirtualHostManagerListActivity activity;

    public HostMoreCallback(VirtualHostManagerListActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<List<VirtualHost>> result) {
        if (result != null && result.result != null && VirtualHostManagerListActivity.adapterOf(activity) != null) {
            VirtualHostManagerListActivity.adapterOf(activity).setMoreList(result.result);
            VirtualHostManagerListActivity.showMoreResult(activity);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<List<VirtualHost>> data) {
        // Example: with a page size of 10, a page of 7 hosts ends paging, while exactly 10 hosts
        // lets another request go out even if it comes back empty.
        return data == null || data.result == null || data.result.size() < VirtualHostManagerListActivity.pageOf(activity).getPageSize();
    }
}
