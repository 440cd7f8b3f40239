// Stand-in for the code-scanner SDK's native decoder start-up; decoding here is done by zxing.
package com.taobao.ma.decode;

public final class DecodeEngine {
    private static volatile boolean initialized;

    private DecodeEngine() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
