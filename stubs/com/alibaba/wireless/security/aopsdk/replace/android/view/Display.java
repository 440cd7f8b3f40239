// Stand-in for the security SDK's AOP wrapper of android.view.Display: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import android.graphics.Point;
import android.util.DisplayMetrics;

@SuppressWarnings("deprecation")
public class Display {
    public static void getMetrics(android.view.Display display, DisplayMetrics metrics) { display.getMetrics(metrics); }
    public static void getRealMetrics(android.view.Display display, DisplayMetrics metrics) { display.getRealMetrics(metrics); }
    public static void getSize(android.view.Display display, Point size) { display.getSize(size); }
    public static void getRealSize(android.view.Display display, Point size) { display.getRealSize(size); }
}
