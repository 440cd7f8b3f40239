// Stand-in for the mini-app kernel's event attribute keys: the one the container puts on its IPC-ready stub.
package com.alibaba.ariver.kernel.api.track;

public final class EventAttr {
    public static final String key_launchWithProcessNotReady = "launchWithProcessNotReady";

    private EventAttr() {
    }
}
