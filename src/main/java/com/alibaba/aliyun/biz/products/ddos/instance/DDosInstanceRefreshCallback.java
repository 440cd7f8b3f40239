/*
 * Handles the first page of instances after a refresh of DDosInstanceListFragment. It replaces the
 * adapter's list and decides whether a load-more can follow.
 */
package com.alibaba.aliyun.biz.products.ddos.instance;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeSimpleInstanceListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class DDosInstanceRefreshCallback
        extends AliyunListFragment<DDosInstanceAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSimpleInstanceListResult>> {

  private final DDosInstanceListFragment fragment;

  public DDosInstanceRefreshCallback(DDosInstanceListFragment fragment) {
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  public void bindAdapterData(CommonOneConsoleResult<DescribeSimpleInstanceListResult> result) {
    // A null result or a missing list leaves the adapter's current contents unchanged.
    if (result != null && result.data != null && result.data.simpleInstanceList != null) {
      this.fragment.getAdapter().setList(result.data.simpleInstanceList.simpleInstance);
    }
  }

  @Override
  public boolean isLastPage(CommonOneConsoleResult<DescribeSimpleInstanceListResult> result) {
    // Only this page's size is compared with the total, because a refresh starts the list over.
    // For example, 12 returned of 30 means more remain, while 30 of 30 is the last page.
    if (result != null && result.data != null && result.data.simpleInstanceList != null &&
            result.data.simpleInstanceList.simpleInstance != null &&
            result.data.simpleInstanceList.simpleInstance.size() < result.data.total) {
      return false;
    }
    return true;
  }
}
