/*
 * Draws an ID-card-shaped frame over the camera preview and dims everything outside it.
 * onSizeChanged fits the box to the view and stores it as fractions of the width and height.
 * onDraw and getPosition both read that one volatile RectF, which is only ever replaced whole, so
 * another thread sees either the old box or the new one.
 */
package com.alibaba.aliyun.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame the ID card is held in over the camera preview: a card-shaped box (85.6 x 54) centred,
 * 80% of the width, the rest dimmed. getPosition gives the box as fractions of the view, which the
 * detect thread reads off the UI thread.
 */
public class IDCardIndicator extends View {
    private static final float CARD_RATIO = 85.6f / 54f;
    private static final float WIDTH_SHARE = 0.8f;

    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the value used before the first layout, a box from 10% to 90% across and 25% to 75%
     * down.
     */
    private volatile RectF position = new RectF(0.1f, 0.25f, 0.9f, 0.75f);

    public IDCardIndicator(Context context) {
        this(context, null);
    }

    public IDCardIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        float boxWidth = w * WIDTH_SHARE;
        float boxHeight = boxWidth / CARD_RATIO;
        // The box is 80% of the width unless that makes it taller than 80% of the height. Example:
        // at 1080x1920 it is 864x545 with left 0.1 and top about 0.358. At 1920x1080 the height
        // caps at 864 and the width becomes about 1369, giving left about 0.143 and top 0.1.
        if (boxHeight > h * WIDTH_SHARE) {
            boxHeight = h * WIDTH_SHARE;
            boxWidth = boxHeight * CARD_RATIO;
        }
        float left = (w - boxWidth) / 2 / w;
        float top = (h - boxHeight) / 2 / h;
        // The box is centred, so right and bottom mirror left and top.
        position = new RectF(left, top, 1 - left, 1 - top);
    }

    public RectF getPosition() {
        // Returns a copy, so a caller on another thread cannot change the shared box.
        return new RectF(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        RectF p = position;
        RectF box = new RectF(p.left * w, p.top * h, p.right * w, p.bottom * h);
        // Four shade bands above, below, left and right of the box leave the box undimmed, and the
        // white border is drawn over its edge.
        canvas.drawRect(0, 0, w, box.top, shade);
        canvas.drawRect(0, box.bottom, w, h, shade);
        canvas.drawRect(0, box.top, box.left, box.bottom, shade);
        canvas.drawRect(box.right, box.top, w, box.bottom, shade);
        canvas.drawRect(box, border);
    }
}
