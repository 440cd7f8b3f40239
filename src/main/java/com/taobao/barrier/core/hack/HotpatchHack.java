/*
 * Tries to start Dexposed by reflectively calling a static canHook(Context) method on a class
 * looked up by name. It reports success as a boolean so that the caller can fall back to loading
 * the native library itself.
 */
package com.taobao.barrier.core.hack;

import android.content.Context;
import android.util.Log;

import com.taobao.android.dexposed.XposedHelpers;
import com.taobao.barrier.core.BarrierManager;

/**
 * 一些hack高版本的Hotpatch来强制加载dexposed的HACK
 *
 */
public final class HotpatchHack {

    /**
     * 尝试通过反射调用hotpatch的PatchMain.canHook(Context)方法来启动Dexposed
     *
     * @return true if Dexposed was initialized through hotpatch
     */
    public static boolean initDexposedThroughHotpatch(Context app) {
        boolean isLoadedDexposed = true;
        try {
            Class<?> patchClass = Class.forName("com.taobao.hotpatch.patch.PatchMain");
            // The value canHook returns is ignored. Only whether the lookup and the call throw
            // decides the result.
            XposedHelpers.callStaticMethod(patchClass, "canHook", new Class[] { Context.class }, new Object[] { app });
            Log.d(BarrierManager.TAG, "[HACK] load Dexposed through Hotpatch: OK");
        } catch (Throwable e) {
            // Catching Throwable maps a missing class, as well as any error raised by the call, to
            // false.
            Log.w(BarrierManager.TAG, "[HACK] try to init Dexposed through Hoptach: FAILED", e);
            isLoadedDexposed = false;
        }
        return isLoadedDexposed;
    }
}
