// Stand-in for the beehive framework's process-wide event bus: the thread a subscriber is told on.
package com.alipay.mobile.beehive.eventbus;

public enum ThreadMode {
    CURRENT, UI, BACKGROUND
}
