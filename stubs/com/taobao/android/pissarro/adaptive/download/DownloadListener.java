// Stand-in for the image picker's download callback (com.taobao.android.pissarro.adaptive.download.DownloadListener).
package com.taobao.android.pissarro.adaptive.download;

public interface DownloadListener {
    void onDownloadFinish(String url, String filePath);

    void onDownloadError(String url, String error);
}
