/*
 * Handles the response to a load-more request from requestData. It appends the next page of orders
 * to the fragment's adapter and judges the last page by its size. When the request fails or
 * throws, it ends the pull-to-refresh indicator.
 */
package com.alibaba.aliyun.biz.order;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.List;

class YunProductGetMoreCallback
        extends AliyunListFragment<YunProductAdapter>.GetMoreCallback<ApiResponse<List<CloudOrder>>> {
  final YunProductFragment fragment;

  YunProductGetMoreCallback(final YunProductFragment fragment) {
      // GetMoreCallback is an inner class of AliyunListFragment, so the superclass constructor is
      // qualified with the owning fragment instance.
      fragment.super();
      this.fragment = fragment;
  }

  @Override
  public void bindAdapterData(ApiResponse<List<CloudOrder>> result) {
     appendMoreResult(result);
  }

  @Override
  public boolean isLastPage(ApiResponse<List<CloudOrder>> result) {
      return isLastPageResult(result);
  }

  public void appendMoreResult(ApiResponse<List<CloudOrder>> listApiResponse) {
      // A null response or null list leaves the adapter unchanged.
      if (listApiResponse != null && listApiResponse.result != null)
  this.fragment.mAdapter.setMoreList(listApiResponse.result);
  }

  public boolean isLastPageResult(ApiResponse<List<CloudOrder>> listApiResponse) {
      // The last page is a short or missing page. For example, with pageSize 20, 20 items means
      // more may follow, while 7 items or null means the end.
      return (listApiResponse == null
              || listApiResponse.result == null || listApiResponse.result.size() < this.fragment.pageSize);
  }

  @Override
  public void onException(HandlerException e) {
      super.onException(e);
      this.fragment.pullToRefreshListView.onRefreshComplete();
  }

  @Override
  public void onFail(Object result) {
      super.onFail(result);
      this.fragment.pullToRefreshListView.onRefreshComplete();
      // Only a failure shows the busy toast. An exception just ends the refresh.
      ToastUtils.showToast(this.fragment.getString(R.string.home_system_busy_try_later));
  }
};
