/*
 * Draws a centred horizontal row of circles, one per real page of the attached WXCircleViewPager.
 * The circle at realCurrentItem uses the fill paint and the others use the page paint. Radius and
 * gap are fixed at 5dp each. Pager, current item and colours are set from outside, and none of
 * these setters requests a redraw.
 */
package com.alibaba.aliyun.weex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.taobao.weex.ui.view.WXCircleViewPager;

/** A slider's page dots: one circle per page of its pager, the current one in the fill color. */
public class ALYWXBaseCircleIndicator extends FrameLayout {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float circlePadding;
    private WXCircleViewPager pager;
    private int realCurrentItem;

    public ALYWXBaseCircleIndicator(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; clearing willNotDraw is what lets the circles
        // appear.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 5 * density;
        circlePadding = 5 * density;
        pagePaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.DKGRAY);
    }

    public void setCircleViewPager(WXCircleViewPager pager) {
        this.pager = pager;
    }

    public int getCount() {
        // With no pager the count is 0, and onDraw draws nothing.
        return pager == null ? 0 : pager.getRealCount();
    }

    public float getRadius() {
        return radius;
    }

    public float getCirclePadding() {
        return circlePadding;
    }

    public int getRealCurrentItem() {
        return realCurrentItem;
    }

    public void setRealCurrentItem(int item) {
        realCurrentItem = item;
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float step = 2 * radius + circlePadding;
        // The row spans count*step - padding. For example, density 2 gives radius 10, padding 10
        // and step 30, so 3 dots span 80px. In a 200px view the first centre is 100-40+10 = 70,
        // then 100 and 130.
        float startX = getPaddingLeft() + getWidth() / 2F - (count * step - circlePadding) / 2F + radius;
        float y = getPaddingTop() + getHeight() / 2F;
        for (int i = 0; i < count; i++) {
            // A realCurrentItem outside 0..count-1 leaves every dot in the page colour.
            canvas.drawCircle(startX + i * step, y, radius, i == realCurrentItem ? fillPaint : pagePaint);
        }
    }
}
