// Stand-in for the GCanvas engine's radial gradient: its two circles and colour stops.
package com.taobao.gcanvas.view;

import java.util.ArrayList;
import java.util.List;

public class GRadialGradient {
    public float mX0, mY0, mR0, mX1, mY1, mR1;
    public final List<Float> mPositions = new ArrayList<>();
    public final List<String> mColors = new ArrayList<>();

    public GRadialGradient(float x0, float y0, float r0, float x1, float y1, float r1) {
        mX0 = x0; mY0 = y0; mR0 = r0; mX1 = x1; mY1 = y1; mR1 = r1;
    }

    public void addColorStop(float position, String color) {
        mPositions.add(position);
        mColors.add(color);
    }
}
