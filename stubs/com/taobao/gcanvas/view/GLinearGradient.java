// Stand-in for the GCanvas engine's linear gradient: its line and colour stops.
package com.taobao.gcanvas.view;

import java.util.ArrayList;
import java.util.List;

public class GLinearGradient {
    public float mX0, mY0, mX1, mY1;
    public final List<Float> mPositions = new ArrayList<>();
    public final List<String> mColors = new ArrayList<>();

    public GLinearGradient(float x0, float y0, float x1, float y1) {
        mX0 = x0; mY0 = y0; mX1 = x1; mY1 = y1;
    }

    public void addColorStop(float position, String color) {
        mPositions.add(position);
        mColors.add(color);
    }
}
