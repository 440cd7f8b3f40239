// Stand-in for the container's NebulaX switch: whether the app in this process runs on the NebulaX container.
package com.alipay.mobile.nebulax;

public final class NebulaXCompat {
    public static volatile boolean isCurrentNebulaX;

    private NebulaXCompat() {
    }
}
