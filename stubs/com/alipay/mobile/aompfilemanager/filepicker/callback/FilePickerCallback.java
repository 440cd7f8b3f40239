// Stand-in for the mini-app file manager's picker callback: the picked path, an error, or a cancel.
package com.alipay.mobile.aompfilemanager.filepicker.callback;

import com.alipay.mobile.aompfilemanager.filepicker.FilePickerContext;

public interface FilePickerCallback {
    void onSuccess(String path, FilePickerContext pickerContext);

    void onError(int errorCode, String msg);

    void onCancel();
}
