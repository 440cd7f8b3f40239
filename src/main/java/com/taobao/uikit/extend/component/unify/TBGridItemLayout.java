/*
 * A vertical grid cell that inflates a base item layout into itself and hands the optional
 * placeholder and error image resource ids from its XML attributes to the image view inside. It
 * then draws a two-line bottom border over its children on every draw pass. The shorter
 * constructors chain to the three-argument one, which does all setup.
 */
package com.taobao.uikit.extend.component.unify;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 统一UI 九宫格通用单元布局
 */
public class TBGridItemLayout extends LinearLayout {

    /**
     * Darker border color, used for the line two pixels above the bottom edge; static, so all
     * instances share it.
     */
    private static int sShadow1 = Color.parseColor("#d9d9d9");
    private static int sShadow2 = Color.parseColor("#e7e7e7");
    private Paint mPaint = new Paint();

    public TBGridItemLayout(Context context) {
        this(context, null);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPaint.setColor(sShadow1);
        // Drawing after super.dispatchDraw places the lines over the children. For a height of
        // 100, the lines fall at y=98 and y=99.
        canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, mPaint);
        mPaint.setColor(sShadow2);
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
    }

    public TBGridItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBGridItemLayout(final Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        // A one-pixel stroke keeps the two lines on adjacent rows.
        mPaint.setStrokeWidth(1);
        setOrientation(VERTICAL);
        // 0 means unset: getResourceId returns the default 0 for a missing attribute, and the
        // checks below then skip the setters.
        int placeHoldBackground = 0, errorBackground = 0;
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                                                           R.styleable.ItemLayout, defStyle, 0);
            if (null != ta) {
                placeHoldBackground = ta.getResourceId(
                        R.styleable.ItemLayout_uik_place_hold_background, 0);
                errorBackground = ta.getResourceId(
                        R.styleable.ItemLayout_uik_error_background, 0);
                // Returns the TypedArray for reuse, so it is recycled only after both ids are
                // read.
                ta.recycle();
            }
        }
        // Passing this as root attaches the inflated views as children, so findViewById below can
        // reach uik_item_pic, which must be a TUrlImageView.
        View.inflate(context, R.layout.uik_grid_base_item, this);
        TUrlImageView iv = (TUrlImageView) findViewById(R.id.uik_item_pic);
        if (0 != placeHoldBackground) {
            iv.setPlaceHoldImageResId(placeHoldBackground);
        }
        if (0 != errorBackground) {
            iv.setErrorImageResId(errorBackground);
        }
    }
}
