// Stand-in for the security SDK's AOP wrapper of android.graphics.Rect: calls the platform.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

public class Rect {
    public static int width(android.graphics.Rect rect) { return rect.width(); }
    public static int height(android.graphics.Rect rect) { return rect.height(); }
}
