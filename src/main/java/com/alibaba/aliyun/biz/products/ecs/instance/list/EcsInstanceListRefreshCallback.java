/*
 * Handles the answers to requestRefreshData: replaces the adapter's list with page 1 and decides
 * from its size whether more pages exist. Like the get-more callback, it is bound to the fragment
 * as its enclosing instance and reads the fragment through static accessors.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.list;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class EcsInstanceListRefreshCallback extends AliyunListFragment<EcsInstanceListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

    private final EcsInstanceListFragment fragment;

    public EcsInstanceListRefreshCallback(EcsInstanceListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onException(HandlerException exception) {

        super.onException(exception);
        // After the base error handling, the adapter is reset to the fragment's instance list only
        // when that list exists and is empty. The pull indicator is stopped in every case.
        if (EcsInstanceListFragment.getInstanceList(fragment) != null && EcsInstanceListFragment.getInstanceList(fragment).isEmpty()) {
            EcsInstanceListFragment.getInstanceAdapter(fragment).setList(EcsInstanceListFragment.getInstanceList(fragment));
        }
        EcsInstanceListFragment.getRefreshListView(fragment).onRefreshComplete();
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> response) {
        // A null instances block leaves the current rows in place; a null inner list is passed to
        // setList as it is.
        if (response != null && response.data != null && response.data.instances != null) {
            EcsInstanceListFragment.getInstanceAdapter(fragment).setList(response.data.instances.instance);
        }
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> response) {
        // A full page means more may follow. With a page size of 20, a first page of 20 rows keeps
        // loading enabled, while 19 rows end it.
        if (response == null || response.data == null || response.data.instances == null ||
                response.data.instances.instance == null || response.data.instances.instance.size() < EcsInstanceListFragment.getRefreshPageSize(fragment)) {
            return true;
        } else {
            return false;
        }
    }
}
