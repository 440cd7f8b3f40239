/*
 * Chooses once, for the whole process, which calculator supplies the system low-memory value, and
 * caches its result. The private constructor runs when SingletonHolder is first touched. It tries
 * RootLowMemoryCalculator when any listed su path exists. It falls back to
 * DefaultLowMemoryCalculator when no such path exists or when the root reading returns -1.
 */
package com.ali.watchmem.core.lowmem;

import java.io.File;

public class LowMemoryCalculatorProxy implements ILowMemoryCalculator {

    public static LowMemoryCalculatorProxy instance() {
        return SingletonHolder.instance;
    }

    /**
     * Lazy-loaded singleton holder.
     */
    public static class SingletonHolder {
        public static final LowMemoryCalculatorProxy instance = new LowMemoryCalculatorProxy();
    }

    private LowMemoryCalculatorProxy() {
        ILowMemoryCalculator calculator = null;
        if (isDeviceRooted()) {
            calculator = new RootLowMemoryCalculator();
            // 当root方式获取阀值失败时，使用默认方式获取
            if (calculator.getSystemLowMemoryValue() == -1) {
                calculator=null;
            }
        }
        if (calculator == null) {
            calculator = new DefaultLowMemoryCalculator();
        }
        calculator = calculator == null ? new DefaultLowMemoryCalculator() : calculator;
        lowMemoryValue = calculator.getSystemLowMemoryValue();
    }

    private static final String [] ROOT_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sbin/su",
            "/sbin/su",
            "/vendor/bin/su"
    };

    /**
     * Only checks whether a file exists at each listed path; an exception while checking counts as
     * not rooted.
     */
    public final boolean isDeviceRooted() {
        try {
            for (String path : ROOT_PATHS) {
                File l_File = new File(path);
                if (l_File.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Do nothing.
        }

        return false;
    }

    /**
     * Field initializers run before the constructor body, so this -1 is always overwritten there
     * with the chosen calculator's result.
     */
    public long lowMemoryValue  = -1;

    @Override
    public long getSystemLowMemoryValue() {
        return lowMemoryValue;
    }
}
