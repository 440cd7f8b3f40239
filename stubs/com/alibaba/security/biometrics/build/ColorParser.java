// Stand-in for the face-liveness SDK's colour text parser: the platform's colour parsing.
package com.alibaba.security.biometrics.build;

import android.graphics.Color;

public final class ColorParser {
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
