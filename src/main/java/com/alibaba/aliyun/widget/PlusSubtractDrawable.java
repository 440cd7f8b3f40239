/*
 * Draws a plus or minus sign that fills the drawable's bounds, using rounded bars of a fixed
 * stroke width in one Paint colour. The plus shape first draws a vertical bar through the centre,
 * and both shapes then draw a horizontal bar across the full width. setAlpha and setColorFilter
 * change the shared Paint and request a redraw.
 */
package com.alibaba.aliyun.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlusSubtractDrawable extends Drawable {

    @Shape
    public int shape;

    @ColorInt
    public int color;

    public Paint paint;
    /**
     * Both sizes are converted from dp once per instance using the app-wide context, so they do
     * not scale with the bounds.
     */
    public int strokeWidth = UiKitUtils.dp2px(AppContext.getInstance(), 1.5f);
    public int cornerRadius = UiKitUtils.dp2px(AppContext.getInstance(), 2f);

    /**
     * Retained only in source, so at runtime any int is accepted, and any value other than
     * SHAPE_PLUS draws only the horizontal bar.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SHAPE_PLUS, SHAPE_SUBTRACT})
    public @interface Shape {

    }

    public static final int SHAPE_PLUS = 0;
    public static final int SHAPE_SUBTRACT = 1;

    public PlusSubtractDrawable(@Shape int shape, @ColorInt int color) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        this.color = color;
        this.shape = shape;

        paint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        if (shape == SHAPE_PLUS) {
            // The half-width is truncated to an int, so a 4px stroke spans 2px on each side, while
            // a 3px stroke gives (int) 1.5 = 1 and a bar 2px wide.
            final RectF verticalLine = new RectF(
                    bounds.centerX() - (int) (strokeWidth / 2.0),
                    bounds.top,
                    bounds.centerX() + (int) (strokeWidth / 2.0),
                    bounds.bottom
            );
            canvas.drawRoundRect(verticalLine, cornerRadius, cornerRadius, paint);
        }

        // Spans the full bounds width, centred vertically, with the same truncated half-width.
        final RectF horizontalLine = new RectF(
                bounds.left,
                bounds.centerY() - (int) (strokeWidth / 2.0),
                bounds.right,
                bounds.centerY() + (int) (strokeWidth / 2.0)
        );
        canvas.drawRoundRect(horizontalLine, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Reported as translucent because anti-aliased edges and any alpha leave pixels partly
     * transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
