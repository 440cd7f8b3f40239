// Stand-in for the mini-app resource layer's download callback: the download's start, progress, cancel,
// the package's path, or why it failed.
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {
    void onPrepare(String url);

    void onProgress(String url, int progress);

    void onCancel(String url);

    void onFinish(String path);

    void onFailed(String url, int errorCode, String errorMsg);
}
