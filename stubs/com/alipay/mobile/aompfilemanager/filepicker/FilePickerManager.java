// Stand-in for the mini-app file manager's picker: no picker screen here, so a pick is cancelled
// unless a path to answer with has been set (a test's own call); each set path answers one pick.
package com.alipay.mobile.aompfilemanager.filepicker;

import com.alipay.mobile.aompfilemanager.filepicker.callback.FilePickerCallback;

public class FilePickerManager {
    private static final FilePickerManager INSTANCE = new FilePickerManager();

    private String pickedPath;
    private FilePickerContext lastContext;

    public static FilePickerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPickedPath(String path) {
        pickedPath = path;
    }

    public synchronized FilePickerContext getLastContext() {
        return lastContext;
    }

    public void pick(FPickerRequest request, FilePickerCallback callback) {
        String path;
        FilePickerContext context = new FilePickerContext();
        synchronized (this) {
            path = pickedPath;
            pickedPath = null;
            lastContext = context;
        }
        if (path == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(path, context);
        }
    }
}
