/*
 * Handles the response to a page-1 refresh from requestRefreshData. It replaces the fragment's
 * list and scrolls back to the top. When the request fails or throws, it puts back the cached
 * first-load list and ends the pull-to-refresh indicator.
 */
package com.alibaba.aliyun.biz.order;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.List;

class YunProductRefreshCallback
        extends AliyunListFragment<YunProductAdapter>.RefreshCallback<ApiResponse<List<CloudOrder>>> {
    final YunProductFragment fragment;

    YunProductRefreshCallback(final YunProductFragment fragment) {
        // The superclass constructor is qualified with the fragment because RefreshCallback is an
        // inner class of AliyunListFragment.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(ApiResponse<List<CloudOrder>> result) {
        setListResult(result);
    }

    @Override
    public boolean isLastPage(ApiResponse<List<CloudOrder>> result) {
        return isLastPageResult(result);
    }

    public void setListResult(ApiResponse<List<CloudOrder>> apiResponse) {
        // A null response or null list keeps the current rows and scroll position.
        if (apiResponse != null && apiResponse.result != null) {

            this.fragment.mAdapter.setList(apiResponse.result);
            // Scrolls to the top after the rows are replaced, so a new filter starts at its first
            // order.
            this.fragment.listView.setSelection(0);
        }
    }

    public boolean isLastPageResult(ApiResponse<List<CloudOrder>> apiResponse) {
        // A page shorter than pageSize ends paging. For example, with pageSize 20, 20 items allows
        // a load-more, while 5 items or a null list does not.
        return (apiResponse == null
                || apiResponse.result == null || apiResponse.result.size() < this.fragment.pageSize);
    }

    @Override
    public void onException(HandlerException e) {
        super.onException(e);
        // Puts back the list from the first load, so a failed refresh does not leave the rows from
        // an earlier filter in place.
        this.fragment.mAdapter.setList(this.fragment.mCache);
        this.fragment.pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        this.fragment.mAdapter.setList(this.fragment.mCache);
        this.fragment.pullToRefreshListView.onRefreshComplete();
        // The busy toast is shown only on failure, not on an exception.
        ToastUtils.showToast(this.fragment.getString(R.string.home_system_busy_try_later));
    }
};
