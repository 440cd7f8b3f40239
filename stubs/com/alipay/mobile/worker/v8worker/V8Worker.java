// Stand-in for the V8 worker (the mini-app JS worker host; no JS engine here): it is not released, knows
// no target pages, and a message from a page's render side runs nothing.
package com.alipay.mobile.worker.v8worker;

import com.alipay.mobile.h5container.api.H5Page;

public class V8Worker {
    public boolean logFullMessages;
    private volatile boolean released;

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }

    public void markRenderPostMsg() {
    }

    public void markWorkerPostMsg() {
    }

    public void handleMessageFromRender(String callbackId, String data, String pageId, String viewId, Object callback) {
    }

    public H5Page getTargetH5Page(int pageId) {
        return null;
    }

    /** Whether the JS engine's library is loaded; there is none here. */
    public static boolean isStaticInited() {
        return false;
    }
}
