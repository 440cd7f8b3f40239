/*
 * Static facade that reads free memory and levels for the Java and native sides from the
 * calculators held by the WatchmemManager singleton; each call delegates straight to a calculator.
 */
package com.ali.watchmem;

import com.ali.watchmem.core.WatchmemLevel;
import com.ali.watchmem.core.WatchmemManager;

public class WatchmemSDK {

    /**
     * Private so the class is used only through its static methods.
     */
    private WatchmemSDK() {
    }


    /**
     * 获取java的空闲内存
     */
    public static long getJavaFreeMem() {
        // On the Java side this is the heap headroom minus the critical threshold, so it goes
        // negative once headroom falls below that threshold.
        return WatchmemManager.instance().javaCalculator().getFreeMemoryByte();
    }

    /**
     * 获取有Java判断水位对应的等级
     */
    public static WatchmemLevel getJavaWatchmemLevel() {
        return WatchmemManager.instance().javaCalculator().calculateLevel();
    }

    /**
     * 获取native的空闲内存
     */
    public static long getNativeFreeMem() {
        return WatchmemManager.instance().nativeCalculator().getFreeMemoryByte();
    }

    /**
     * 获取由native内存判断水位对应的等级
     */
    public static WatchmemLevel getNativeWatchmemLevel() {
        return WatchmemManager.instance().nativeCalculator().calculateLevel();
    }
}
