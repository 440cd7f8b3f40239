/*
 * Custom view that draws dotCount dim dots spread evenly across its width, then brightens the
 * leading dots covered by progress out of maxProgress. setProgress only stores the value and posts
 * an invalidate, so it may be called off the UI thread. onDraw recomputes the whole layout from
 * the current size on every pass.
 */
package com.alipay.mobile.beehive.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DotProgressBar extends View {
    private Paint dimPaint;
    private Paint brightPaint;
    /**
     * These sizes and the progress scale have no setters, so they stay fixed.
     */
    private int dotCount = 10;
    private int dotRadius = 6;
    private int maxProgress = 100;
    private int progress = 0;

    public DotProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public DotProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setARGB(100, 255, 255, 255);

        brightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightPaint.setARGB(200, 255, 255, 255);
    }

    public void setProgress(int p) {
        progress = p;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // sp is the gap per dot after subtracting all diameters, using integer division. Each dot
        // gets half a gap on either side. For width 300: sp is 18, ssp is 9, the first center is
        // at 15 and each step is 30.
        int sp = (width - dotCount * 2 * dotRadius) / dotCount;
        int ssp = sp / 2;
        int cx, cy;
        int s;
        cy = height / 2;
        s = 0;
        cx = s + ssp + dotRadius;
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(cx, cy, dotRadius, dimPaint);
            cx += 2 * dotRadius + sp;
        }

        // highlight dots whose right edge lies within the current progress
        cx = ssp + dotRadius;
        for (int i = 0; i < dotCount; i++) {
            // Threshold at the dot's right edge as a rounded percentage. Width 300, first dot edge
            // 21 gives 7.5 and then 7; the last edge 291 gives 97.
            int temp = (int)( ((float)(cx + dotRadius)) / width * maxProgress + 0.5f );
            if (progress >= temp) {
                canvas.drawCircle(cx, cy, dotRadius, brightPaint);
                cx += 2 * dotRadius + sp;
            } else {
                // Thresholds grow from left to right, so once one dot is unlit, no later dot can
                // be lit.
                break;
            }
        }
    }
}
