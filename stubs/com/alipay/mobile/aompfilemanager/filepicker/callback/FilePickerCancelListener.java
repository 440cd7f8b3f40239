// Stand-in for the mini-app file manager's listener for a cancel during the picker's loading view.
package com.alipay.mobile.aompfilemanager.filepicker.callback;

public interface FilePickerCancelListener {
    void loadingCanceled();
}
