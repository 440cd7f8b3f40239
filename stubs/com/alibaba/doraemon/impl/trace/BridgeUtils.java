// Stand-in for the runtime kit's trace bridge: nothing is traced here; init only marks it ready.
package com.alibaba.doraemon.impl.trace;

public class BridgeUtils {
    private static volatile boolean ready;

    protected BridgeUtils() {
    }

    public static void init() {
        ready = true;
    }
}
