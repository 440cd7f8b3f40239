// Stand-in for the UC web engine's storage helper (com.uc.webview.export.extension.StorageUtils): clears the system web view's stored data.
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

public class StorageUtils {
    /** The engine here is the system web view: its web storage is cleared, then the callback told. */
    public static void clearHttpCache(ValueCallback<Boolean> callback) {
        WebStorage.getInstance().deleteAllData();
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }
}
