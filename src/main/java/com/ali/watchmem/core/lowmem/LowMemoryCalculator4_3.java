package com.ali.watchmem.core.lowmem;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.ali.watchmem.global.Global;
import com.ali.watchmem.util.WatchmemMemoryUtils;

/**
 * Computes a system low-memory value from total memory and screen size. The constructor runs
 * computeThresholds, which turns both into a factor a clamped to [0, 1] and interpolates six KB
 * thresholds between lowerThresholds and upperThresholds. getSystemLowMemoryValue returns the
 * first threshold in bytes, between 8 MB and 48 MB.
 */
public class LowMemoryCalculator4_3 implements ILowMemoryCalculator {

    public static final int LEVEL_16 = 16;
    public static final int LEVEL_15 = 15;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_0 = 0;
    public static final int TIMEOUT_60000 = 60 * 1000;

    /**
     * 低内存所对应的oomadj
     */
    public final int[] oomAdjValues = {LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_9, LEVEL_15};
    /**
     * 阈值下限
     */
    public final long[] lowerThresholds = {8192, 12288, 16384, 24576, 28672, 32768};
    /**
     * 阈值上限
     */
    public final long[] upperThresholds = {49152, 61440, 73728, 86016, 98304, 122880};

    public final long[] thresholds = new long[oomAdjValues.length];

    public LowMemoryCalculator4_3() {
        computeThresholds();
    }

    /**
     * 获取阈值算法-从手机容量和分辨率算出具体占比的阈值
     */
    private void computeThresholds() {
        // 根据内存和屏幕分辨率计算出一个占比a，并控制0<=a<=1
        final float k1 = 350, b1 = k1; // size > 350M memory
        final float k2 = 640000, b2 = 384000; // size > 384000 pixels
        // Both factors are linear. Memory gives 0 at 350 MB and 1 at 700 MB; pixels give 0 at
        // 384,000 and 1 at 1,024,000. A missing WindowManager or display leaves a2 negative, so
        // memory decides.
        final float a1 = (WatchmemMemoryUtils.getTotalMemoryMB() - b1) / k1;
        final float a2;
        WindowManager wm = (WindowManager) Global.instance().application().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                a2 = (display.getWidth() * display.getHeight() - b2) / k2;
            } else {
                a2 = (0 - b2) / k2;
            }
        } else {
            a2 = (0 - b2) / k2;
        }
        // An 800×1280 screen is 1,024,000 pixels, so a2 = 1 and a = 1 whatever the memory.
        float a = a1 > a2 ? a1 : a2;
        if (a < 0) {
            a = 0;
        } else if (a > 1) {
            a = 1;
        }

        for (int i = 0; i < lowerThresholds.length; ++i) {
            long low = lowerThresholds[i];
            long high = upperThresholds[i];

            long t = (long) (low + (high - low) * a);
            thresholds[i] = t;
        }
    }

    @Override
    public long getSystemLowMemoryValue() {
        // With a = 0.5: 8192 + 40960 × 0.5 = 28672 KB, returned as 29,360,128 bytes.
        return thresholds[0]*1024;
    }
}
