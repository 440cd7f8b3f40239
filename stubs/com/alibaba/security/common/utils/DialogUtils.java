// Stand-in for the real-person SDK's dialog helper: it keeps no dialog open here, so there is nothing to dismiss.
package com.alibaba.security.common.utils;

public final class DialogUtils {
    public static void dismiss() {
    }
}
