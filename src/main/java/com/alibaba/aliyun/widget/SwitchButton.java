/*
 * Holds and draws a two-state switch: a click runs toggle, which flips the state through
 * setChecked and then tells the listener, while setChecked alone only stores the value and
 * redraws.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch: a rounded track with a knob; a tap flips it and tells the listener. Setting the state from code
 * tells no one: its pages set the state they load, or put it back after a refused change, with the listener attached.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Taps go through toggle, so a disabled switch ignores them even though it stays
        // clickable.
        setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        if (isEnabled()) {
            // The listener gets the new value, and calling setChecked with the old one from inside
            // it does not call the listener again.
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wants 52 by 32 dp (104 by 64 px at density 2), bounded by the parent's spec.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? Color.parseColor("#0070CC") : Color.parseColor("#DDDDDD"));
        if (!isEnabled()) {
            // Only the track dims, because setColor(WHITE) below resets alpha to full.
            paint.setAlpha(128);
        }
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        // The knob's radius is half the height less 2 px, centred in the right end when checked;
        // at 104 by 64 px its centre x is 72, else 32.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
