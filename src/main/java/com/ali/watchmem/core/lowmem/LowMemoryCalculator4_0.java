/*
 * Computes a system low-memory value from total memory and screen size, over a narrower band than
 * the other calculators. The constructor runs computeThresholds, which derives a factor a in [0,
 * 1] and interpolates six KB thresholds between lowerThresholds and upperThresholds, with no
 * 64-bit adjustment. getSystemLowMemoryValue converts the first of these to bytes.
 */
package com.ali.watchmem.core.lowmem;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.ali.watchmem.global.Global;
import com.ali.watchmem.util.WatchmemMemoryUtils;

/**
 * 低内存计算
 */
public class LowMemoryCalculator4_0 implements ILowMemoryCalculator {

    public static final long INTERVAL_15000 = 15000L;
    public static final long INTERVAL_120000 = 120000L;

    public static final int PAGE_SIZE = 4096;
    public static final int ADJ_MINUS_16 = -16;
    public static final int ADJ_MINUS_12 = -12;
    public static final int LEVEL_2_ALT = 2;
    public static final int LEVEL_15_ALT = 15;
    public static final int LEVEL_15 = 15;
    public static int LEVEL_9 = 9;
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
    public final int[] oomAdjValues = {LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_4, LEVEL_9, LEVEL_15};
    /**
     * 阈值下限
     */
    public final long[] lowerThresholds = {8192, 12288, 16384, 24576, 28672, 32768};
    /**
     * 阈值上限
     */
    public final long[] upperThresholds = {8192 * 4, 8192 * 5, 8192 * 6, 8192 * 7, 8192*8, 8192*10};

    public final long[] thresholds = new long[oomAdjValues.length];

    public LowMemoryCalculator4_0() {
        computeThresholds();
    }

    /**
     * 获取阈值算法-从手机容量和分辨率算出具体占比的阈值
     */
    private void computeThresholds() {
        // 根据内存和屏幕分辨率计算出一个占比a，并控制0<=a<=1
        final float k1 = 350, b1 = k1; // size > 350M memory
        final float k2 = 640000, b2 = 384000; // size > 384000 pixels
        // a1 runs from 0 at 350 MB to 1 at 700 MB of total memory, and a2 from 0 at 384,000 to 1
        // at 1,024,000 pixels. A missing WindowManager or display makes a2 negative.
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
        // The larger factor is kept and clamped, so a large value from either memory or screen
        // alone lifts every threshold.
        float a = a1 > a2 ? a1 : a2;
        if (a < 0) {
            a = 0;
        } else if (a > 1) {
            a = 1;
        }

        for (int i = 0; i < lowerThresholds.length; ++i) {
            long low = lowerThresholds[i];
            long high = upperThresholds[i];

            // Each threshold is truncated toward zero; for index 0, a = 0.25 gives 8192 + 24576 ×
            // 0.25 = 14336 KB.
            long t = (long) (low + (high - low) * a);
            thresholds[i] = t;
        }
    }

    @Override
    public long getSystemLowMemoryValue() {
        // The result ranges from 8 MB at a = 0 to 32 MB at a = 1; 14336 KB becomes 14,680,064
        // bytes.
        return thresholds[0]*1024;
    }

}
