/*
 * Lays out its children as a LinearLayout but caps its height at a fraction of a height read once
 * from the display metrics when it is built.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;

public class LinearLayoutWithMaxHeight extends LinearLayout {
    /**
     * Fraction taken from the percent attribute, 1 when unset.
     */
    public float maxHeightPercent;

    public int maxHeight;

    public LinearLayoutWithMaxHeight(Context context) throws Throwable {
        this(context, null);
    }

    public LinearLayoutWithMaxHeight(Context context, @Nullable AttributeSet attrs) throws Throwable {
        this(context, attrs, 0);
    }

    public LinearLayoutWithMaxHeight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutWithMaxHeight, defStyleAttr, 0);
        this.maxHeightPercent = typedArray.getFloat(R.styleable.LinearLayoutWithMaxHeight_percent, 1f);
        typedArray.recycle();

        this.maxHeight = DisplayMetrics.getheightPixels(context.getResources().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, not combined: children get AT_MOST maxHeight times
        // the fraction, e.g. 2000px at 0.6 allows up to 1200px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)((float)this.maxHeight * this.maxHeightPercent), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
