// Stand-in for the mini-app kit's native-render switches: whether an app draws its canvas and inputs natively. No
// native render engine runs here, so neither is on.
package com.alibaba.triver.kit.api.utils;

public final class NativeRenderUtils {
    private NativeRenderUtils() {
    }

    public static boolean hasNativeCanvas(String appId) {
        return false;
    }

    public static boolean useNativeInput() {
        return false;
    }
}
