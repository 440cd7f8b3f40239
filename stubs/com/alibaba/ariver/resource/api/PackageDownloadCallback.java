// Stand-in for the mini-app resource layer's download callback: the package's path, or why it failed.
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {
    void onFinish(String path);

    void onFailed(String url, int errorCode, String errorMsg);
}
