/*
 * Base for a Callable whose result and progress arrive as Handler messages: handleMessage passes
 * msg.obj to onResult, while mProgressCallback passes msg.arg1 as progress and msg.obj as extra to
 * onProgress.
 */
package com.alibaba.doraemon.threadpool;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;

public abstract class ProgressCallable<V> implements Handler.Callback, Callable<V> {
    private Handler.Callback mProgressCallback = new Handler.Callback() {

        @Override
        public final boolean handleMessage(Message msg) {
            ProgressCallable.this.onProgress(msg.arg1, msg.obj);
            return true;
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        onResult(msg.obj);
        return true;
    }

    public abstract void onProgress(int progress, Object extra);

    public abstract void onResult(Object result);
}
