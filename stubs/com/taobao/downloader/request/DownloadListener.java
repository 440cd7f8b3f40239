// Stand-in for the file downloader SDK's DownloadListener: progress, each file's result and the end of a request.
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadFinish(String url, String filePath);

    void onDownloadError(String url, int errorCode, String errorMsg);

    void onDownloadProgress(int progress);

    void onDownloadStateChange(String url, boolean isDownloading);

    void onFinish(boolean allSuccess);

    void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback);

    /** The listener's answer when the network limits a download. */
    interface NetworkLimitCallback {
        void hasChangeParams(boolean changed);
    }
}
