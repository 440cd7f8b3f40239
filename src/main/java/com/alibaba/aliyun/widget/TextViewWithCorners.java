/*
 * A TextView that uses a GradientDrawable resource as its background, so that a color change fills
 * that shape instead of replacing the background.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class TextViewWithCorners extends TextView {
    protected GradientDrawable mGradientDrawable;

    public TextViewWithCorners(Context context) {
        super(context);
        init();
    }

    public TextViewWithCorners(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewWithCorners(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. The cast throws ClassCastException if the resource is not a
     * GradientDrawable.
     */
    private void init() {
        setBackgroundResource(R.drawable.background_text_view_with_corners);
        mGradientDrawable = (GradientDrawable) getBackground();
    }

    /**
     * The existing gradient is recolored in place, which keeps its shape and corners.
     */
    @Override
    public void setBackgroundColor(int color) {
        mGradientDrawable.setColor(color);
    }



}
