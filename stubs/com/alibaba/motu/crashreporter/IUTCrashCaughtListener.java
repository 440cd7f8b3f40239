// Stand-in for the crash reporter's crash hook (com.alibaba.motu.crashreporter.IUTCrashCaughtListener): extra data for a caught crash.
package com.alibaba.motu.crashreporter;

import java.util.Map;

public interface IUTCrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
