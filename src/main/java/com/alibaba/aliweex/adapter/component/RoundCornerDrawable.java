/*
 * Drawable that fills its bounds with a rounded rectangle using a caller-supplied Paint and one
 * corner radius for both axes.
 */
package com.alibaba.aliweex.adapter.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundCornerDrawable extends Drawable {
    public Paint paint;
    public int radius;
    /**
     * Assigned only in setBounds, so setBounds must run before draw.
     */
    public RectF bounds;

    public RoundCornerDrawable(Paint paint, int radius) {
        this.paint = paint;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter are written straight into the shared Paint, so they affect every
        // other user of that same Paint object.
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        bounds = new RectF(left, top, right, bottom);
    }


    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }


}
