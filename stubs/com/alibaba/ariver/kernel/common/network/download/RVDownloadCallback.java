// Stand-in for the mini-app kernel's download callback: the saved path, or why it failed (and, when told, its start,
// progress and cancelling).
package com.alibaba.ariver.kernel.common.network.download;

public interface RVDownloadCallback {
    void onFinish(String path);

    void onFailed(String path, int errorCode, String errorMsg);

    default void onPrepare(String taskId) {
    }

    default void onProgress(String taskId, int progress) {
    }

    default void onCancel(String taskId) {
    }
}
