// Stand-in for the mini-app kernel's language resource helper: a string resource of the host application in the
// language it runs in.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

public final class LangResourceUtil {
    private LangResourceUtil() {
    }

    public static String getString(int resId) {
        Context context = ProcessUtils.getContext();
        return context == null ? null : context.getString(resId);
    }
}
