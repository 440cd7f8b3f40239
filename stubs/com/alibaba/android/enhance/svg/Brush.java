// Stand-in for the SVG SDK's paint brush base: a brush sets up a paint for a shape's bounding box.
package com.alibaba.android.enhance.svg;

import android.graphics.Paint;
import android.graphics.RectF;

public abstract class Brush {
    /** Units a brush's coordinates are given in. */
    public enum BrushUnits {
        OBJECT_BOUNDING_BOX, USER_SPACE_ON_USE
    }

    public abstract void setupPaint(Paint paint, RectF boundingBox, float scale, float opacity);
}
