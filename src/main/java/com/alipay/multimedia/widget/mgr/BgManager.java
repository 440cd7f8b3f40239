/*
 * Tracks, in the main process only, when the app went to the background, and calls registered
 * FgListeners when it returns to the foreground. The constructor reads GifConf once, and its
 * forceBgSwitch gates every state change. Callers use the static isNeedForceStop to ask whether
 * background time has passed a limit. startBgTime is shared static state and is 0 whenever no
 * timing is running. Listeners are held through FgBgSoftReference in a copy-on-write list capped
 * at cacheNum, and the oldest entries are dropped first.
 */
package com.alipay.multimedia.widget.mgr;

import android.os.SystemClock;

import com.alipay.alipaylogger.Log;
import com.alipay.mobile.common.fgbg.FgBgMonitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.multimedia.widget.FgBgSoftReference;
import com.alipay.multimedia.widget.FgListener;
import com.alipay.multimedia.widget.config.ConfigManager;
import com.alipay.multimedia.widget.config.GifConf;
import com.alipay.multimedia.widget.utils.AppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理后台切换
 */
public class BgManager implements FgBgMonitor.FgBgListener {
    private static final String TAG                 = "BgManager";

    /**
     * volatile because get() uses double-checked locking.
     */
    private volatile static BgManager instance;
    /**
     * Becomes true only while forceBgSwitch is on; in other processes no events arrive, so it
     * stays false after construction.
     */
    private volatile boolean   isBackground      = false;
    /**
     * Elapsed-realtime milliseconds at which background timing began, or 0 when no timing is
     * running. Because it is static, isNeedForceStop returns false before any instance exists.
     */
    private static long        startBgTime       = 0;
    private List<FgBgSoftReference> callbacks         = null;
    private FgBgMonitor        fgBgMonitor;
    /**
     * Read once, so a later config change that clears ConfigManager's cache does not reach this
     * field.
     */
    private GifConf            gifConfig         = null;

    private BgManager(){
        gifConfig = ConfigManager.get().getGifConfig();
        callbacks = new CopyOnWriteArrayList<FgBgSoftReference>();
        // Outside the main process fgBgMonitor stays null and no listener is registered.
        if (isMainProcess2()) {
            fgBgMonitor = FgBgMonitor.getInstance(AppUtils.getApplicationContext());
            fgBgMonitor.registerFgBgListener(this);
            // If the process is already in the background and the switch is on, the timer starts
            // now, because no move-to-background event will arrive.
            if (fgBgMonitor.isInBackground() && gifConfig.forceBgSwitch()) {
                isBackground = true;
                startBgTime = SystemClock.elapsedRealtime();
            }
        }

        Log.d(TAG, "registerFgBgListener isMainProc=" + isMainProcess2() + ";isBg=" + this.isBackground);
    }

    /**
     * 前台通知
     */
    private void notifyMoveToForeground() {
        synchronized (callbacks) {
            if (callbacks.isEmpty()) {
                return;
            }
            Log.d(TAG, "notifyMoveToFrontground size: " + callbacks.size());
            // A listener whose referent has been collected is skipped but stays in the list until
            // registerCallback trims it.
            for (FgBgSoftReference reference : callbacks) {
                FgListener cb = reference.get();
                if (cb != null) {
                    cb.onMoveToFg();
                }
            }
        }
    }

    /**
     * 是否主进程
     */
    private boolean isMainProcess2() {
        return LoggerFactory.getProcessInfo().isMainProcess();
    }

    public static BgManager get() {
        if (instance == null) {
            synchronized (BgManager.class) {
                if (instance == null) {
                    instance = new BgManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onMoveToBackground(FgBgMonitor.ProcessInfo processInfo) {
        // Timing starts only when getForegroundProcess returns null. The !isBackground check keeps
        // the first start time when background events repeat.
        FgBgMonitor.ProcessInfo foregroundProcInfo = fgBgMonitor.getForegroundProcess();
        if (!isBackground && foregroundProcInfo == null && gifConfig.forceBgSwitch()) {
            isBackground = true;
            startBgTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "onMoveToBackground startBgTime: " + startBgTime);
        }

    }

    @Override
    public void onMoveToForeground(FgBgMonitor.ProcessInfo processInfo) {
        // startBgTime is reset before the listeners run, so an isNeedForceStop call inside
        // onMoveToFg returns false. isBackground is cleared only after notification.
        if (isBackground && gifConfig.forceBgSwitch()) {
            startBgTime = 0;
            notifyMoveToForeground();
            Log.d(TAG, "onMoveToForeground startBgTime: " + startBgTime);
            isBackground = false;
        }
    }

    public static boolean isNeedForceStop(long duration) {
        // Example: with startBgTime 10000, a current time of 15000 and a duration of 3000, the gap
        // of 5000 gives true. A gap equal to duration gives false, and so does a startBgTime of 0.
        return startBgTime > 0 && SystemClock.elapsedRealtime() - startBgTime > duration;
    }

    /**
     * 注册回调
     */
    public void registerCallback(FgListener cb) {
        if (cb == null) {
            return;
        }

        synchronized (callbacks) {
            // Entries are removed from the front. With cacheNum 3 and three entries, index 0 is
            // dropped and the new one is appended, so the size stays 3.
            if (callbacks.size() >= gifConfig.cacheNum) {
                while (callbacks.size() >= gifConfig.cacheNum) {
                    callbacks.remove(0);
                }
            }

            // Registering the same listener twice adds two entries.
            FgBgSoftReference reference = new FgBgSoftReference(cb);
            callbacks.add(reference);
            Log.d(TAG, "registerCallback cb: " + cb + ";size=" + callbacks.size());
        }
    }

    /**
     * 取消注册回调
     */
    public void unregisterCallback(FgListener cb) {
        // The early return is checked without the lock.
        if (cb == null || callbacks.isEmpty()) {
            return;
        }

        synchronized (callbacks) {
            FgListener listener = null;
            FgBgSoftReference toRemoved = null;
            // The match is by identity, and only the first matching entry is removed, so a
            // duplicate registration leaves one entry behind.
            for (FgBgSoftReference reference : callbacks) {
                listener = reference.get();
                if (listener == cb) {
                    toRemoved = reference;
                    break;
                }
            }

            if (toRemoved != null) {
                callbacks.remove(toRemoved);
            }
        }

        Log.d(TAG, "unregisterCallback cb: " + cb + ";size=" + callbacks.size());
    }

}
