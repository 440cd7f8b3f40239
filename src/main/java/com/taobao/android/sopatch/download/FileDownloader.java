/*
 * Contract for downloading a URL into a local file, with the outcome reported through a two-method
 * callback.
 */
package com.taobao.android.sopatch.download;

import java.io.File;

/**
 * 同步方式下载文件
 */

public interface FileDownloader {

    interface Callback {
        void onSuccess();

        void onFail();
    }

    /**
     * 下载地址、存放地址。同步方式
     * 注意：需在子线程中进行下载
     */
    void download(String url, File file, Callback callback);

}
