/*
 * Implements Checkable on an ImageView: when checked, it draws a stroked rectangle over the image
 * along the view's edges. Border color and width come from styled attributes, with a default color
 * and a default width of 10 px. setChecked only redraws when the state actually changes, and
 * toggle goes through it.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.taobao.android.pissarro.R;

/**
 * ImageView with border.
 */
public class BorderImageView extends ImageView implements Checkable {

    private boolean mChecked = false;


    private Paint mPaint;
    private Rect mRect = new Rect();

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);
        int color = array.getColor(R.styleable.BorderImageView_color, Color.parseColor("#ff5000"));
        // The default is a raw pixel value, 10 px, and is not scaled by screen density.
        int borderWith = array.getDimensionPixelOffset(R.styleable.BorderImageView_width, 10);
        array.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(borderWith);
    }

    @Override public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override public boolean isChecked() {
        return this.mChecked;
    }

    @Override public void toggle() {
        this.setChecked(!mChecked);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // The stroke is centered on the rectangle's edges, so the outer half is clipped by the
            // view bounds. A width of 10 shows about 5 px of border.
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(mRect, mPaint);
        }
    }
}
