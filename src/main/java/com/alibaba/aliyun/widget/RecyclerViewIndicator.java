/*
 * Draws a horizontal scroll bar for a RecyclerView: a rounded track across the view's width and a
 * rounded thumb of fixed width. The RecyclerView must register getOnScrollListener. That listener
 * turns the list's horizontal scroll into a fraction from 0 to 1. setFactor converts the fraction
 * into a pixel offset for the thumb, and onDraw paints both lines centered vertically. onMeasure
 * sets the stroke width and cap radius from the measured height.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class RecyclerViewIndicator extends View {

    public static final String TAG = "TopPageIndicator";

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Thumb offset in pixels from the left edge of the track.
     */
    public float scrollOffset;
    public final int thumbColor;
    public final int trackColor;
    /**
     * Thumb length, read from the first attribute of the styleable, 40dp by default.
     */
    public final float indicatorWidth;
    /**
     * Half the bar's height. Each line is pulled in by this much at both ends, so its round caps
     * stay inside the view.
     */
    public float capRadius;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: range 1000, extent 400 and offset 300 give 600 scrollable pixels and a
            // factor of 0.5. When the content fits, scrollable is 0 and the factor is 0.
            int scrollable = recyclerView.computeHorizontalScrollRange()
                    - recyclerView.computeHorizontalScrollExtent();
            float factor = scrollable > 0
                    ? recyclerView.computeHorizontalScrollOffset() * 1f / scrollable : 0f;
            setFactor(factor);
        }
    };

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the vertical middle, so the lines below are drawn at y = 0 with a
        // stroke as thick as the view.
        canvas.translate(0f, (float) (getHeight() / 2.0));

        paint.setColor(trackColor);
        canvas.drawLine(capRadius, 0, getWidth() - capRadius, 0, paint);

        paint.setColor(thumbColor);

        // The thumb runs from scrollOffset to scrollOffset plus indicatorWidth, minus the caps at
        // each end.
        canvas.drawLine(capRadius + scrollOffset, 0,
                indicatorWidth - capRadius + scrollOffset, 0, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fall back to a 5dp tall bar when no height was given
        if (getMeasuredHeight() <= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(UiKitUtils.dp2px(getContext(), 5), MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
        // The stroke is as thick as the view, and the caps are half of that.
        capRadius = (float) (getMeasuredHeight() / 2.0);
        paint.setStrokeWidth(getMeasuredHeight());
    }

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewIndicator);
        // Index 0 is the first attribute of the styleable.
        indicatorWidth = typedArray.getDimension(0, UiKitUtils.dp2px(getContext(), 40));
        typedArray.recycle();
        // Round caps make each line end in a half circle of radius capRadius, which is why onDraw
        // moves both ends in by that amount.
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Both colors come from resources and are written as hexadecimal text before
        // Color.parseColor reads them.
        trackColor = Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.white)));
        thumbColor = Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.bg_primary)));
    }

    public void setFactor(float factor) {
        // Example: a view 200px wide, a thumb 120px wide and a factor of 0.5 move the thumb 40px,
        // so at factor 1 its right end reaches the end of the track. The offset uses the current
        // width, so it is not worked out again when only the size changes.
        scrollOffset = (getWidth() - indicatorWidth) * factor;
        invalidate();
    }
}
