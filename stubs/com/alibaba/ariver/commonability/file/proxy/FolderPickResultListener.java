// Stand-in for the mini-app file ability's folder-pick listener.
package com.alibaba.ariver.commonability.file.proxy;

public interface FolderPickResultListener {
    void onSuccess(String folderPath);

    void onError(int errorCode, String msg);

    void onCancel();
}
