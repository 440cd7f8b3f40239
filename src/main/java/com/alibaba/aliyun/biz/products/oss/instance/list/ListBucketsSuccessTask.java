/*
 * Applies one successful page of buckets to the fragment. Each OSSBucketSummary is converted with
 * OssHelper.buildOssInstance, and the results either replace the adapter's list on a refresh or
 * are appended on a load-more. The returned next marker decides whether the load-more footer
 * stays, and it is stored so the next requestBuckets(false) resumes after this page.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import com.alibaba.aliyun.biz.products.oss.OssBucketInstance;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.sdk.android.oss.model.ListBucketsResult;
import com.alibaba.sdk.android.oss.model.OSSBucketSummary;

import java.util.ArrayList;
import java.util.List;

public class ListBucketsSuccessTask implements Runnable {
    public final ListBucketsCallback callback;
    public final ListBucketsResult listResult;

    public ListBucketsSuccessTask(ListBucketsCallback callback, ListBucketsResult listResult) {
        this.callback = callback;
        this.listResult = listResult;
    }

    @Override
    public void run() {
        // Only a 200 status is applied; any other status just shows a fixed error toast.
        if (listResult.getStatusCode() == 200
                && listResult != null) {
            // With status 200 but a null bucket list, nothing on the fragment changes.
            if (listResult.getBuckets() != null) {
                List<OssBucketInstance> buckets = new ArrayList<>();
                for (OSSBucketSummary summary : listResult.getBuckets()) {
                    buckets.add(OssHelper.buildOssInstance(summary));
                }

                if (callback.refresh) {
                    OssInstanceListFragment.adapterOf(callback.fragment).setList(buckets);
                    // Only a refresh writes the init-success log entry.
                    OssInstanceListFragment.reportInitStatus(callback.fragment, true);
                } else {
                    OssInstanceListFragment.adapterOf(callback.fragment).setMoreList(buckets);
                }

                // A null marker marks the last page. For example, with two pages, page one returns
                // a marker so the footer stays loading, and page two returns null so the footer is
                // hidden.
                if (listResult.getNextMarker() == null) {
                    OssInstanceListFragment.disableLoadMore(callback.fragment);
                } else {
                    OssInstanceListFragment.enableLoadMore(callback.fragment);
                }

                OssInstanceListFragment.setNextMarker(callback.fragment, listResult.getNextMarker());

                OssInstanceListFragment.completeLoad(callback.fragment);
                OssInstanceListFragment.setLoading(callback.fragment, true);
            }
        } else {
            AliyunUI.showNewToast("请求出错，请稍后再试", 2);
        }
    }
}
