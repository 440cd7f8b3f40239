package com.alibaba.aliyun.uikit.togglebutton;

/** Helpers of the toggle's jelly styles. */
public final class Utils {
    private Utils() {
    }

    /** The offset kept within 0..length. */
    public static float limitOffset(float offset, float length) {
        return Math.max(0f, Math.min(offset, length));
    }
}
