/*
 * Reads device hardware facts (total memory, core count, top CPU frequency, screen size) through
 * HardwareUtil, which caches each value. init keeps the application and starts a background task
 * that asks for every value once, so later getters usually get cached results.
 */
package com.taobao.barrier.utils;

import android.app.Application;
import android.os.AsyncTask;

public final class DevicePropery {
    private static Application mApp;

    /**
     * Calls each HardwareUtil getter once off the main thread only to fill their caches; its
     * return value is ignored.
     */
    static final class HardWareInfoTask extends AsyncTask {

        private Application mApp;

        public HardWareInfoTask(Application application) {
            mApp = application;
        }

        @Override
        final protected Object doInBackground(Object[] objects) {
            HardwareUtil.getTotalMemory(mApp);
            HardwareUtil.getCores();
            HardwareUtil.getCpuFreq();
            HardwareUtil.getResolution(mApp);
            return null;
        }
    }

    /**
     * Must run before getWidth or getHeight while the resolution is still uncached, since they
     * pass the stored application to HardwareUtil.
     */
    public static void init(Application application) {
        mApp = application;
        HardWareInfoTask hardWareInfoTask = new HardWareInfoTask(application);
        hardWareInfoTask.execute();
    }

    public static long getRAM() {
        return HardwareUtil.getTotalMemory(mApp);
    }


    public static long getCores() {
        return HardwareUtil.getCores();
    }

    public static long getCpuFreq() {
        return HardwareUtil.getCpuFreq();
    }


    public static int getWidth() {

        return HardwareUtil.getResolution(mApp)[0];
    }

    public static int getHeight() {

        return HardwareUtil.getResolution(mApp)[1];
    }


}
