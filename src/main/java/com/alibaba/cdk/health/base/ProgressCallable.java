/*
 * Base Callable that also serves as a Handler callback: a message it handles passes its obj to
 * onResult, and its inner callback passes arg1 and obj to onProgress.
 */
package com.alibaba.cdk.health.base;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;

public abstract class ProgressCallable<V> implements Handler.Callback, Callable<V> {
    private Handler.Callback mProgressCallback = new Handler.Callback() {
        public final boolean handleMessage(Message message) {
            ProgressCallable.this.onProgress(message.arg1, message.obj);
            // Returning true marks the message handled, so the Handler skips its own
            // handleMessage.
            return true;
        }
    };

    public abstract void onProgress(int progress, Object data);

    public abstract void onResult(Object result);

    public boolean handleMessage(Message message) {
        onResult(message.obj);
        return true;
    }
}
