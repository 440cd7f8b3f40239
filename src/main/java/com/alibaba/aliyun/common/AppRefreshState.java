package com.alibaba.aliyun.common;

import java.util.concurrent.atomic.AtomicBoolean;

/** App-wide refresh state: whether the data screens should reload on their next show, and the session id it was set for. */
public final class AppRefreshState {
    public static final AtomicBoolean isRefreshData = new AtomicBoolean(false);
    public static volatile String sid;

    private AppRefreshState() {
    }
}
