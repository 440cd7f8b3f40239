/*
 * Handles the result of reloading the first page of a security group's instance list for
 * SecurityGroupInstanceListFragment, whose requestRefreshData passes an instance of this class to
 * the fetch. A successful response replaces the adapter's whole list. A response shorter than the
 * page size marks the end of paging. A failed request puts the fragment's instanceList back into
 * the adapter, stops the refresh spinner and shows the error text in a toast.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;

public class InstanceRefreshCallback
    extends AliyunListFragment<SecurityGroupInstanceListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

  public final SecurityGroupInstanceListFragment fragment;

  public InstanceRefreshCallback(SecurityGroupInstanceListFragment fragment) {
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  public void onException(HandlerException exception) {
    super.onException(exception);
    // This sets the adapter to whatever the fragment's instanceList field holds at this moment,
    // rather than to the failed response.
    SecurityGroupInstanceListFragment.adapterOf(fragment).setList(SecurityGroupInstanceListFragment.instanceListOf(fragment));
    SecurityGroupInstanceListFragment.refreshListViewOf(fragment).onRefreshComplete();
    AliyunUI.showNewToast(exception.getMessage(), 2);
  }

  @Override
  public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> responseResult) {
    if (responseResult != null &&
        responseResult.data != null &&
        responseResult.data.instances != null &&
        responseResult.data.instances.instance != null) {
      // setList replaces the rows, unlike the setMoreList call that appends each further page.
      SecurityGroupInstanceListFragment.adapterOf(fragment).setList(responseResult.data.instances.instance);
    }
  }

  @Override
  public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> responseResult) {
    if (responseResult != null && responseResult.data != null &&
        responseResult.data.instances != null && responseResult.data.instances.instance != null) {
      // Same rule as for further pages: fewer items than pageSize, for example 7 of 20, means
      // there is no next page. A null response also ends paging.
      return responseResult.data.instances.instance.size() < SecurityGroupInstanceListFragment.refreshPageSizeOf(fragment);
    }
    return true;
  }
}
