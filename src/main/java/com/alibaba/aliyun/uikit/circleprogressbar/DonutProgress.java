/*
 * Draws a circular progress ring. setMax and setProgress keep progress within 0..max and call
 * invalidate. onDraw turns the two values into a grey track, a colored arc and a centered integer
 * percentage, all sized to the smaller side of the view.
 */
package com.alibaba.aliyun.uikit.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in the share progress/max, with the percentage in its
 * middle.
 */
public class DonutProgress extends View {
    /**
     * Always above zero, because setMax ignores 0 and less; onDraw divides by it.
     */
    private int max = 100;
    private int progress;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
    }

    public int getMax() {
        return max;
    }

    /** A max of 0 or less is ignored. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Pulls the current progress down so it never passes the new max; for example,
            // progress 80 with setMax(50) becomes 50.
            this.progress = Math.min(progress, max);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Kept between 0 and max. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the square side, and half a stroke is inset on each edge so the
        // ring's outer edge touches the square. For a 200x100 view: size 100, stroke 10, bounds
        // 55,5 to 145,95.
        float stroke = size / 10f;
        ring.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        ring.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ring);
        ring.setColor(Color.rgb(0xFF, 0x6A, 0x00));
        // Starts at -90 degrees (the top) and sweeps clockwise; progress 25 of 100 gives 90
        // degrees.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, ring);
        text.setTextSize(size / 5f);
        // Integer division truncates, so 37 of 60 gives 3700/60 = 61%. Subtracting half of
        // descent+ascent (ascent is negative) shifts the baseline so the text sits vertically
        // centered.
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2f, text);
    }
}
