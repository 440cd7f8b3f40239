/*
 * Handles QueryFlowPackage responses for an OssPackageFragment by copying the page number and
 * package list into it and telling the base list whether more pages remain.
 */
package com.alibaba.aliyun.biz.products.oss.resource;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class PackageRefreshCallback extends
        AliyunListFragment<OssPackageAdapter>.RefreshCallback<CommonMobileResult<PackageInfoResult>> {
    public final OssPackageFragment fragment;

    public PackageRefreshCallback(OssPackageFragment fragment) {
        // The qualified super call binds the inner RefreshCallback superclass to the given
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void bindAdapterData(CommonMobileResult<PackageInfoResult> data) {
        if (data != null && data.result != null) {
            OssPackageFragment.setPageNum(fragment, data.result.pageNum);
            // Passes the response list to the adapter's setList; a null response or null result
            // leaves the page number and list untouched.
            OssPackageFragment.getPackageAdapter(fragment).setList(data.result.flowPackageInfoList);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<PackageInfoResult> data) {
        // With a page size of 50, a response of 50 packages is not the last page and one of 49 is;
        // null data or a null list also counts as last.
        if (data == null || data.result == null || data.result.flowPackageInfoList == null
                || data.result.flowPackageInfoList.size() < OssPackageFragment.getPageSize(fragment)) {
            return true;
        }
        return false;
    }
}
