// Stand-in for the lite-process client: its background handler, and the wait for the main process's reply channel,
// which is there at once as this build runs everything in the main process.
package com.alipay.mobile.liteprocess;

import android.os.Handler;
import android.os.HandlerThread;

public final class LiteProcessClientManager {
    private static Handler asyncHandler;

    private LiteProcessClientManager() {
    }

    public static synchronized Handler getAsyncHandler() {
        if (asyncHandler == null) {
            HandlerThread thread = new HandlerThread("LiteProcessClientAsync");
            thread.start();
            asyncHandler = new Handler(thread.getLooper());
        }
        return asyncHandler;
    }

    public static void waitIfNeeded() {
    }
}
