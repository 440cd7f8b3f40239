// Stand-in for the container's worker manager: the user agent a worker sends, guessed as the platform web view's.
package com.alipay.mobile.worker;

import android.webkit.WebSettings;

import com.alipay.mobile.nebula.util.H5Utils;

public final class WorkerManager {
    private WorkerManager() {
    }

    public static String guessUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(H5Utils.getContext());
        } catch (Throwable t) {
            return null;
        }
    }
}
