// Stand-in for the OSS Android SDK (OSSProgressCallback): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
