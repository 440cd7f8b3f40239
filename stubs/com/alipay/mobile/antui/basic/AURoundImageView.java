// Stand-in for the UI kit's round-cornered image (com.alipay.mobile.antui.basic.AURoundImageView): an image view
// clipped to rounded corners.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AURoundImageView extends ImageView {
    private final Path clip = new Path();
    private float radius;

    public AURoundImageView(Context context) {
        this(context, null);
    }

    public AURoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
