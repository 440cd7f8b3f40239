/*
 * Handles a load-more page of instances for DDosInstanceListFragment. It appends them to the
 * fragment's adapter and tells the list whether more pages remain by comparing the loaded count
 * with the server's total.
 */
package com.alibaba.aliyun.biz.products.ddos.instance;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response.DescribeSimpleInstanceListResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class DDosInstanceLoadMoreCallback
        extends AliyunListFragment<DDosInstanceAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeSimpleInstanceListResult>> {

  private final DDosInstanceListFragment fragment;

  public DDosInstanceLoadMoreCallback(DDosInstanceListFragment fragment) {
    fragment.super();
    this.fragment = fragment;
  }

  @Override
  public void bindAdapterData(CommonOneConsoleResult<DescribeSimpleInstanceListResult> result) {
    if (result != null && result.data != null && result.data.simpleInstanceList != null) {
      this.fragment.getAdapter().setMoreList(result.data.simpleInstanceList.simpleInstance);
    }
  }

  @Override
  public boolean isLastPage(CommonOneConsoleResult<DescribeSimpleInstanceListResult> result) {
    // Adds the adapter's current count to this page's size. For example, 12 shown plus 12 new
    // against a total of 30 gives 24 < 30, so this is not the last page. Any null part of the
    // result ends paging.
    if (result != null && result.data != null && result.data.simpleInstanceList != null &&
            result.data.simpleInstanceList.simpleInstance != null &&
            (fragment.getAdapter().getCount() + result.data.simpleInstanceList.simpleInstance.size())
                    < result.data.total) {
      return false;
    }
    return true;
  }
}
