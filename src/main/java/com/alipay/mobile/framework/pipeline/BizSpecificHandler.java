/*
 * When TaskControlManager.needColoring() is true at send time, swaps the callback of a message
 * posted through this handler for an AnalysedRunnable wrapper before it is queued, so the task
 * runs and is timed through that wrapper. The wrapper is stamped with the send time, and the swap
 * is done by reflection on the message's callback field. Any reflection failure is logged and the
 * message is still sent with its original callback.
 */
package com.alipay.mobile.framework.pipeline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.aop.AopIgnore;
import com.alipay.mobile.framework.pipeline.analysis.AnalysedRunnable;

import java.lang.reflect.Field;

/**
 * 供Handler子类使用。
 * 需要染色时，在sendMessageAtTime中把消息的callback包装为AnalysedRunnable
 *
 */
public class BizSpecificHandler extends Handler implements AopIgnore {
    /**
     * Recomputed on every send, so it only reflects the most recent message's decision.
     */
    protected boolean mNeedColoring;
    /**
     * Looked up once from the first colored message and then reused for all later ones.
     */
    private static Field callbackField;

    public BizSpecificHandler() {
    }

    public BizSpecificHandler(Callback callback) {
        super(callback);
    }

    public BizSpecificHandler(Looper looper) {
        super(looper);
    }

    public BizSpecificHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        Runnable callback = msg.getCallback();
        mNeedColoring = TaskControlManager.needColoring();
        // Messages without a callback are delivered to handleMessage and are left untouched.
        if (mNeedColoring && callback != null) {
            String name = callback.getClass().getName();
            // obtain returns an existing AnalysedRunnable as is, so reposting an already wrapped
            // callback does not nest wrappers.
            AnalysedRunnable target = AnalysedRunnable.obtain(callback);
            target.setSubmitTime(SystemClock.uptimeMillis());
            try {
                if (callbackField == null) {
                    callbackField = msg.getClass().getDeclaredField("callback");
                    callbackField.setAccessible(true);
                }
                callbackField.set(msg, target);
                LoggerFactory.getTraceLogger().info("BizSpecificHandler", "replace colored msg " + name);
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().error("BizSpecificHandler", "replace msg.callback fail", throwable);
            }
        }
        // Reached on every path, so the message is queued whether or not it was wrapped.
        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
