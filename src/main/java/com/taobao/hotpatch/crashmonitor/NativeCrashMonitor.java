/*
 * Sets the hot patch manager's native crash flag when the crash callback reports a native crash
 * within ten seconds of the constructor's start time.
 */
package com.taobao.hotpatch.crashmonitor;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.taobao.updatecenter.hotpatch.HotPatchManager;

import java.util.Map;

/**
 * 用于监听crash上报信息，crash重启时，得到UT提供的crash信息的接口.
 *
 */
public final class NativeCrashMonitor implements IUTCrashCaughtListener {

    long startTime;

    public NativeCrashMonitor(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final Map<String, Object> onCrashCaught(Thread pThread, Throwable pException) {
        // A call with both arguments null is taken as a native crash.
        if (pThread == null && pException == null) { // c crash
            long curentTime = System.currentTimeMillis();
            // The window is inclusive and in milliseconds: start 1000 and crash 11000 gives 10000,
            // which still sets the flag.
            if (curentTime - startTime <= 10 * 1000L) {
                HotPatchManager.getInstance().setNativeCrashFlag();
            }
        }
        return null;
    }


}
