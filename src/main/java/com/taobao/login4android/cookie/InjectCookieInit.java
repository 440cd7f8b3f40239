/*
 * Starts and stops the single CookieRunnable chain held in static fields. initViaHandler, through
 * MainThreadExecutor, cancels any pending runnable and then posts a new CookieRunnable five
 * seconds out; after that the runnable reposts itself every fifteen minutes. remove cancels the
 * pending post and clears the field.
 */
package com.taobao.login4android.cookie;

import android.os.Handler;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.login4android.session.ISession;

public class InjectCookieInit {

    /**
     * 定时器handler
     */
    static Handler handler;
    /**
     * 定时器runnable
     */
    static Runnable runnable;

    /**
     * 时间间隔
     */
    private static final int TIME = 5000;
    /**
     * 打印tag
     */
    private static final String TAG = "Login.InjectCookieInit";

    /**
     * 启动handler
     * 
     * @param s 当前会话
     */
    public static void initViaHandler(final ISession s) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // Cancelling first keeps repeated calls from leaving two cookie chains running on
                // the same handler.
                remove();
                if (Debuggable.isDebug()) {
                    try {
                        TLogAdapter.d(TAG, "InitVstCookie 初始化开始");
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (handler == null) {
                    // new Handler() binds to the Looper of the thread running this code, and every
                    // later post runs on that thread.
                    handler = new Handler();
                }
                if (handler != null) {
                    runnable = new CookieRunnable(handler, s);
                    handler.postDelayed(runnable, TIME);
                }
            }
        });
    }

    /**
     * 销毁runnable
     */
    public static void remove() {
        // This also creates the handler if it is absent, so the handler binds to whichever thread
        // first calls remove or initViaHandler.
        try {
            if (handler == null) {
                handler = new Handler();
            }
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                runnable = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
