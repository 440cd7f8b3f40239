// Stand-in for the player SDK's log tags.
package com.alipay.uplayer;

public final class LogTag {
    public static final String TAG_PLAYER = "AliPlayer";

    private LogTag() {
    }
}
