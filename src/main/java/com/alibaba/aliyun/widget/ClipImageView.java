/*
 * Image view whose drawing is clipped to rounded top corners and a curved bottom edge. The curve
 * bows downward to the view's bottom at the horizontal centre.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.utils.ui.UiKitUtils;

public class ClipImageView extends AppCompatImageView {
    /**
     * Static, so every instance shares one value; each init writes the same 15dp.
     */
    public static int cornerRadius;
    public final Path clipPath = new Path();
    public RectF topLeftRect;
    public RectF topRightRect;

    public ClipImageView(Context context) {
        super(context);
        init();
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cornerRadius = UiKitUtils.dp2px(getContext(), 15.0F);
        topLeftRect = new RectF(0, 0, cornerRadius * 2, cornerRadius * 2);
        // getWidth() is still zero during construction, so onDraw recomputes this rectangle.
        topRightRect = new RectF(getWidth() - cornerRadius * 2, 0, getWidth(), cornerRadius * 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The sides stop 20dp above the bottom, where the quadratic curve starts.
        int innerOffset = UiKitUtils.dp2px(getContext(), 20.0F);
        clipPath.moveTo(0, cornerRadius * 2);
        clipPath.arcTo(topLeftRect, 180, 90, true);
        clipPath.lineTo(getWidth() - cornerRadius * 2, 0);
        topRightRect.set(getWidth() - cornerRadius * 2, 0, getWidth(), cornerRadius * 2);
        clipPath.arcTo(topRightRect, 270, 90, false);
        clipPath.lineTo(getWidth(), getBottom() - innerOffset);
        // The control point sits at the horizontal centre at the bottom coordinate, so the curve
        // dips below the side ends by up to 20dp.
        clipPath.quadTo((getLeft() + getRight()) / 2f, getBottom(), 0, getBottom() - innerOffset);
        clipPath.lineTo(0, 0);
        clipPath.close();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
