// Stand-in for the Weex engine's thread helper: a task wrapped so that its failure is logged, not thrown.
package com.taobao.weex.common;

import com.taobao.weex.utils.WXLogUtils;

public class WXThread {
    public static Runnable secure(final Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    WXLogUtils.e("WXThread", WXLogUtils.getStackTrace(e));
                }
            }
        };
    }
}
