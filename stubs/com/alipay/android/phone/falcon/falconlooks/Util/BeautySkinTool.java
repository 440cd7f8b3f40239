// Stand-in for the falcon library's skin-smoothing tuning (GL engine): the blur radius of a beauty level 0..100,
// one texel per ten steps, at least one.
package com.alipay.android.phone.falcon.falconlooks.Util;

public final class BeautySkinTool {
    private BeautySkinTool() {
    }

    public static int progressToRadius(int progress) {
        return Math.max(1, progress / 10);
    }
}
