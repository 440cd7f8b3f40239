/*
 * Receives the OSS SDK's completion of a bucket-list request and passes it to a Runnable given to
 * MainLooper.runOnUiThread. Success goes to ListBucketsSuccessTask and failure to
 * ListBucketsFailureTask. Those tasks later read the fragment and refresh flag held here to decide
 * where the results go.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ListBucketsRequest;
import com.alibaba.sdk.android.oss.model.ListBucketsResult;

public class ListBucketsCallback implements OSSCompletedCallback<ListBucketsRequest, ListBucketsResult> {

    public final OssInstanceListFragment fragment;
    /**
     * True when the request was a refresh, so the success task replaces the adapter's list rather
     * than appending to it.
     */
    public final boolean refresh;

    public ListBucketsCallback(OssInstanceListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(ListBucketsRequest request, ListBucketsResult result) {
        MainLooper.runOnUiThread(new ListBucketsSuccessTask(this, result));
    }

    @Override
    public void onFailure(ListBucketsRequest request, ClientException clientException, ServiceException serviceException) {
        MainLooper.runOnUiThread(new ListBucketsFailureTask(this, clientException, serviceException));
    }
}
