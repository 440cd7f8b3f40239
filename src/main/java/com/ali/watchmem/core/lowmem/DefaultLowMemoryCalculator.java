/*
 * Derives a system low-memory value from device size. computeThresholds, run by the constructor,
 * picks a factor a in [0, 1] from total memory and screen pixels. It then interpolates six
 * thresholds in KB between lowerThresholds and upperThresholds. getSystemLowMemoryValue returns
 * only the first of these, in bytes. oomAdjValues serves only to size thresholds.
 */
package com.ali.watchmem.core.lowmem;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.ali.watchmem.global.Global;
import com.ali.watchmem.util.WatchmemMemoryUtils;

/**
 * 低内存计算-默认方式
 */
public class DefaultLowMemoryCalculator implements ILowMemoryCalculator {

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

    /**
     * 低内存所对应的oomadj
     */
    public final int[] oomAdjValues = {LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_9, LEVEL_15};

    /**
     * 阈值下限
     */
    public final int[] lowerThresholds = {12 * 1024, 18 * 1024, 24 * 1024, 36 * 1024, 42 * 1024, 48 * 1024};

    /**
     * 阈值上限
     */
    public final int[] upperThresholds = {72 * 1024, 90 * 1024, 108 * 1024, 126 * 1024, 144 * 1024, 180 * 1024};

    public final int[] thresholds = new int[oomAdjValues.length];

    public DefaultLowMemoryCalculator() {
        computeThresholds();
    }

    /**
     * 获取阈值算法-从手机容量和分辨率算出具体占比的阈值
     */
    public final void computeThresholds() {
        // 根据内存和屏幕分辨率计算出一个占比a，并控制0<=a<=1
        final float k1 = 350, b1 = k1; // size > 350M memory
        final float k2 = 640000, b2 = 384000; // size > 384000 pixels
        // a1 is 0 at 350 MB total memory and 1 at 700 MB; a2 is 0 at 384,000 pixels and 1 at
        // 1,024,000. Without a WindowManager or display, a2 is negative, so a1 alone decides.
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
        // The larger factor wins. 525 MB gives a1 = 0.5 and a 480×800 screen gives a2 = 0, so a =
        // 0.5. A 1080×1920 screen gives 2.64, which is clamped to 1.
        float a = a1 > a2 ? a1 : a2;
        if (a < 0) {
            a = 0;
        } else if (a > 1) {
            a = 1;
        }
        // 大于等于64位的手机，低内存阈值稍微调高一点。
        boolean is64bit = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        for (int i = 0; i < lowerThresholds.length; ++i) {
            int low = lowerThresholds[i];
            int high = upperThresholds[i];

            // The 64-bit raise touches only indices 4 and 5, so the value returned below is
            // unaffected.
            if (is64bit) {
                if (i == 4) {
                    high = high * 3 / 2;
                } else if (i == 5) {
                    high = high * 7 / 4;
                }
            }

            int t = (int) (low + (high - low) * a);
            thresholds[i] = t;
        }
    }

    /**
     * 获取系统内存阀值
     */
    @Override
    public long getSystemLowMemoryValue() {
        // With a = 0.5: 12288 + (73728 - 12288) × 0.5 = 43008 KB, returned as 44,040,192 bytes; a
        // = 1 gives 72 MB.
        return thresholds[0] * 1024;
    }
}
