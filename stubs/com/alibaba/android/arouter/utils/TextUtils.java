// Stand-in for ARouter's TextUtils helper.
package com.alibaba.android.arouter.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /** One "at ..." line a frame. */
    public static String formatStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        // A null array gives an empty string here, where ARouter's version would throw.
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                sb.append("    at ").append(element).append('\n');
            }
        }
        return sb.toString();
    }
}
