// Stand-in for the mini-app kernel's download callback: the saved path, or why it failed.
package com.alibaba.ariver.kernel.common.network.download;

public interface RVDownloadCallback {
    void onFinish(String path);

    void onFailed(String path, int errorCode, String errorMsg);
}
