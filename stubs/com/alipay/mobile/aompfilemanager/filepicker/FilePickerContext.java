// Stand-in for the mini-app file manager's picker context: the loading view after a pick (none is
// shown here) and its cancel listener.
package com.alipay.mobile.aompfilemanager.filepicker;

import com.alipay.mobile.aompfilemanager.filepicker.callback.FilePickerCancelListener;

public class FilePickerContext {
    private FilePickerCancelListener cancelListener;
    private boolean released;

    public void setCancelListener(FilePickerCancelListener listener) {
        cancelListener = listener;
    }

    /** The user cancels while the picked file is being loaded. */
    public void cancelLoading() {
        FilePickerCancelListener l = cancelListener;
        if (l != null && !released) {
            l.loadingCanceled();
        }
    }

    public void dismissLoading() {
    }

    public void release() {
        released = true;
        cancelListener = null;
    }
}
