/*
 * Handles the results of loading further pages of a security group's instance list for
 * SecurityGroupInstanceListFragment, whose requestData passes an instance of this class to the
 * fetch as its callback. Each page that comes back is appended to the fragment's adapter. The page
 * is treated as the last one when it holds fewer items than the fragment's page size. On an error
 * the pull-to-refresh spinner is stopped.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.galaxy.exception.HandlerException;

public class InstanceGetMoreCallback
        extends AliyunListFragment<SecurityGroupInstanceListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeInstancesResult>> {

  public final SecurityGroupInstanceListFragment fragment;

  public InstanceGetMoreCallback(SecurityGroupInstanceListFragment fragment) {
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  public void onException(HandlerException exception) {
    super.onException(exception);
    // Without this call the list would stay in its loading state after a failed page load.
    SecurityGroupInstanceListFragment.pullToRefreshListViewOf(fragment).onRefreshComplete();
  }

  @Override
  public void bindAdapterData(CommonOneConsoleResult<DescribeInstancesResult> responseResult) {
    // If any level of the response is null, nothing is appended.
    if (responseResult != null && responseResult.data != null &&
        responseResult.data.instances != null && responseResult.data.instances.instance !=
        null) {
      SecurityGroupInstanceListFragment.adapterOf(fragment).setMoreList(responseResult.data.instances.instance);
    }
  }

  @Override
  public boolean isLastPage(CommonOneConsoleResult<DescribeInstancesResult> responseResult) {
    if (responseResult != null && responseResult.data != null &&
        responseResult.data.instances != null && responseResult.data.instances.instance != null) {
      // For example, with a page size of 20, a page of 13 instances ends paging, while a full page
      // of 20 allows another request. A null response also counts as the last page.
      return responseResult.data.instances.instance.size() < SecurityGroupInstanceListFragment.getMorePageSizeOf(fragment);
    }
    return true;
  }

}
