// Stand-in for the messaging kit's TimeStamp: the current time in seconds, the unit the caches' ttl uses.
package com.taobao.message.kit.util;

public final class TimeStamp {
    private TimeStamp() {}

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }
}
