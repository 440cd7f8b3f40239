/*
 * Reports a failed bucket-list request by building a message from the exceptions the SDK supplied,
 * showing it as a toast when it is non-empty, and then ending the fragment's load.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import android.text.TextUtils;

import com.alibaba.aliyun.biz.products.oss.OssError;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public class ListBucketsFailureTask implements Runnable {
    public final ListBucketsCallback callback;
    public final ClientException clientException;
    public final ServiceException serviceException;

    public ListBucketsFailureTask(ListBucketsCallback callback, ClientException clientException, ServiceException serviceException) {
        this.callback = callback;
        this.clientException = clientException;
        this.serviceException = serviceException;
    }

    @Override
    public void run() {
        String error = OssError.errorMessage(clientException, serviceException);
        // A null or empty message skips only the toast; onLoadComplete is still reached through
        // finishLoadingFailure.
        if (!TextUtils.isEmpty(error)) {
            AliyunUI.showNewToast(error, 2);
        }
        OssInstanceListFragment.finishLoadingFailure(callback.fragment);
    }
}
