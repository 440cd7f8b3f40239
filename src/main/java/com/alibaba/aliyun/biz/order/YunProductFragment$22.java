package com.alibaba.aliyun.biz.order;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.List;

/**
 * Load-more callback that appends the next page to the list. On failure it keeps what is shown,
 * stops the pull indicator and, on fail only, shows a toast.
 */
class YunProductFragment$22
        extends AliyunListFragment<YunProductAdapter>.LoadMoreCallback<ApiResponse<List<OrderEntity>>> {
  final YunProductFragment fragment;

  YunProductFragment$22(final YunProductFragment fragment) {
      // LoadMoreCallback is an inner class of AliyunListFragment and needs its enclosing instance.
      fragment.super();
      this.fragment = fragment;
  }

  @Override
  public void bindAdapterData(Object result) {
     appendMoreResult((ApiResponse<List<OrderEntity>>) result);
  }

  @Override
  public boolean isLastPage(Object result) {
      return isLastPageResult((ApiResponse<List<OrderEntity>>)result);
  }

  public void appendMoreResult(ApiResponse<List<OrderEntity>> listApiResponse) {
      if (listApiResponse != null && listApiResponse.result != null)
  this.fragment.mAdapter.setMoreList(listApiResponse.result);
  }

  /**
   * Fewer rows than pageSize, or no result, means there is no further page. A full page of 20
   * still allows one more request.
   */
  public boolean isLastPageResult(ApiResponse<List<OrderEntity>> listApiResponse) {
      return (listApiResponse == null
              || listApiResponse.result == null || listApiResponse.result.size() < this.fragment.pageSize);
  }

  @Override
  public void onException(HandlerException e) {
      super.onException(e);
      this.fragment.mPullContentListView.onRefreshComplete();
  }

  @Override
  public void onFail(Object result) {
      super.onFail(result);
      this.fragment.mPullContentListView.onRefreshComplete();
      ToastUtils.showToast(this.fragment.getString(R.string.home_system_busy_try_later));
  }
};
