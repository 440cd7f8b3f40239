// Stand-in for the H5 container's global flags: whether the web kernel is ready (no kernel here).
package com.alipay.mobile.h5container.api;

public final class H5Flag {
    public static volatile boolean ucReady = false;
    /** The state of the web kernel's last preload (none ran: 0). */
    public static volatile int ucPreloadStatusLast;

    private H5Flag() {
    }
}
