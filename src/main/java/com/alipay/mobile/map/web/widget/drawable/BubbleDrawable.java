/*
 * Draws a speech bubble: a rounded rectangle with a downward triangle centred under it, both with
 * a soft shadow behind. onBoundsChange insets the bounds by the shadow radius on every side, and
 * additionally by the triangle height at the bottom, then builds the rectangle and triangle path
 * that draw paints. setBubbleDrawable builds an instance through Builder and installs it as a
 * view's background; draw does nothing until bounds have been set.
 */
package com.alipay.mobile.map.web.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BubbleDrawable extends Drawable {
    private Path mTrianglePath;
    private int mShapeRadius;
    private int mTriangleHeight;
    private int mShadowRadius;
    private Paint mBgPaint;
    private Paint mShadowPaint;
    private RectF mRect;

    /**
     * Private; instances are made by Builder. All sizes are in pixels.
     */
    private BubbleDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int triangleSize) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mTriangleHeight = triangleSize;
        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setAntiAlias(true);
        // The shadow paint itself is transparent, so only its shadow layer shows; zero offsets
        // spread the blur evenly on all sides.
        mShadowPaint.setShadowLayer(mShadowRadius, 0, 0, shadowColor);
        mShadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(bgColor);
    }
    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: bounds (0,0,200,100) with shadow 6 and triangle 8 give a rect of (6,6,194,86),
        // leaving room for the blur and the pointer.
        mRect = new RectF(
                bounds.left + mShadowRadius,
                bounds.top + mShadowRadius,
                bounds.right - mShadowRadius,
                bounds.bottom - mShadowRadius - mTriangleHeight);
        // With those bounds middle is 100, and the triangle runs (92,86) to (100,94) to (108,86):
        // its base is twice the height, and its tip lands at bounds.bottom minus the shadow
        // radius, so the shadow under the tip still fits.
        int middle = bounds.left + (bounds.right - bounds.left) / 2;
        // Downward-pointing triangle centred below the rounded rect
        mTrianglePath = new Path();
        mTrianglePath.setFillType(Path.FillType.EVEN_ODD);
        mTrianglePath.moveTo(middle - mTriangleHeight, mRect.bottom);
        mTrianglePath.rLineTo(mTriangleHeight, mTriangleHeight);
        mTrianglePath.rLineTo(mTriangleHeight, -mTriangleHeight);
        mTrianglePath.close();
    }
    @Override
    public void draw(Canvas canvas) {
        // Guards against drawing before onBoundsChange has run.
        if (mRect == null || mTrianglePath == null) {
            return;
        }
        // Shadow shapes are drawn first and the filled shapes over them, so only the blurred edge
        // of the shadow stays visible.
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawPath(mTrianglePath, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
        canvas.drawPath(mTrianglePath, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter are applied to the shadow paint only; the fill paint keeps
        // the colour it was built with.
        mShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Shadow blur and rounded corners leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public static void setBubbleDrawable(View view, int bubbleColor, int shapeRadius, int triangleSize, int shadowColor, int shadowRadius) {
        BubbleDrawable drawable = new Builder()
                .setBgColor(bubbleColor)
                .setShapeRadius(shapeRadius)
                .setTriangleHeight(triangleSize)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowRadius)
                .builder();
        // Paint shadow layers on shapes are not drawn by hardware acceleration on older Android
        // versions, so the view is switched to a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Collects the bubble settings in pixels and creates the drawable; each builder() call returns
     * a new instance, so one builder can be reused.
     */
    public static class Builder {
        private int mShapeRadius;
        private int mTriangleHeight;

        private int mShadowColor;
        private int mShadowRadius;

        private int mBgColor;

        public Builder() {
            // Defaults: a nearly transparent white fill, 8px corners and pointer, and a faint
            // black shadow of 4px.
            mBgColor = 0x0FFFFFFF;
            mShapeRadius = 8;
            mTriangleHeight = 8;

            mShadowColor = 0x19000000;
            mShadowRadius = 4;
        }

        public Builder setShapeRadius(int radiusPx) {
            mShapeRadius = radiusPx;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.mShadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadiusPx) {
            mShadowRadius = shadowRadiusPx;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.mBgColor = bgColor;
            return this;
        }

        public Builder setTriangleHeight(int triangleHeightPx) {
            mTriangleHeight = triangleHeightPx;
            return this;
        }

        public BubbleDrawable builder() {
            return new BubbleDrawable(mBgColor, mShapeRadius, mShadowColor, mShadowRadius, mTriangleHeight);
        }
    }
}
