// Stand-in for the mini-app runtime's run modes (com.taobao.windmill.bundle.container.core.RunMode).
package com.taobao.windmill.bundle.container.core;

public enum RunMode {
    ONLINE,
    ONLINE_PLUS,
    PREVIEW,
    DEBUG
}
