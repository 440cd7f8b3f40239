/*
 * Draws a pager indicator either as the inherited circles or as a row of rectangles, picked by the
 * shape field at each draw. Three paints are kept here: the unselected fill, the selected fill and
 * an optional outline. The colour setters update both the base class and these paints, so
 * switching shapes keeps the colours. Setting a positive ratio switches drawing to rectangles.
 */
package com.alibaba.aliyun.weex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class ALYWXCustomIndicator extends ALYWXBaseCircleIndicator {

    /**
     * Fills every rectangle except the current one; white until setPageColor replaces it.
     */
    public final Paint pagePaint = new Paint();
    /**
     * Outline paint; rectangles are outlined only once its stroke width is above zero.
     */
    public final Paint strokePaint = new Paint();
    public final Paint fillPaint = new Paint();
    public Shape shape = Shape.CIRCLE;
    public Drawable drawable;
    /**
     * Width-to-height divisor for rectangles: height is the circle diameter divided by this value.
     */
    public float ratio;

    /**
     * 形状枚举
     *
     */
    public  enum Shape {
        /**
         * 圆形
         */
        CIRCLE,

        /**
         * 长方形
         */
        RECT,

        /**
         * 图片
         */
        DRAWABLE
    }

    public ALYWXCustomIndicator(Context context) {
        super(context);

        //初始化画笔
        pagePaint.setAntiAlias(true);
        pagePaint.setColor(Color.parseColor("#ffffff"));

        //边框画笔
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        //设置非重合部分颜色
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#ffd545"));
    }


    /**
     * Lays rectangles out on the same pitch as circles (diameter plus circle padding), centred
     * across the view. Example: radius 5, ratio 2, width 200, no padding, 3 items, spacing 6 gives
     * a 10 by 5 rectangle; startX = 100 - 1.5 * 16 + 3 = 79, so rectangles start at 79, 95 and 111
     * and span 79 to 121 around centre 100.
     */
    public final void drawRectIndicator(Canvas canvas) {

        float diameter = 2 * getRadius();
        float rectWidth = diameter;
        //长方形的高度
        float rectHeight = diameter / ratio;
        //最左边的坐标
        float startX = ((getWidth() / 2) + getPaddingLeft()) - (getCount() / 2F) * (diameter + getCirclePadding()) + getCirclePadding() / 2F;
        float startY = (getHeight() / 2) + getPaddingTop() - rectHeight / 2;

        for (int i = 0; i < getCount(); i++) {
            float dX = startX + (i * getCirclePadding()) + (i * diameter);
            float dY = startY;
            float dXR = dX + rectWidth;
            float dYR = dY + rectHeight;


            // The outline is drawn first, and the fill drawn on top covers its inner half.
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawRect(dX, dY, dXR, dYR, strokePaint);

            }
            if (getRealCurrentItem() == i) {
                canvas.drawRect(dX, dY, dXR, dYR, fillPaint);
            } else {
                canvas.drawRect(dX, dY, dXR, dYR, pagePaint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        switch (shape) {
            case CIRCLE:
                super.onDraw(canvas);
                break;
            case RECT:
                drawRectIndicator(canvas);
                break;
            // DRAWABLE has no drawing of its own and falls back to circles.
            default:
                super.onDraw(canvas);
        }
    }

    @Override
    public void setFillColor(int fillColor) {
        super.setFillColor(fillColor);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void setPageColor(int pageColor) {
        super.setPageColor(pageColor);
        pagePaint.setColor(pageColor);
    }

    /**
     * Zero or a negative ratio leaves the shape unchanged, so a rectangle indicator is not
     * switched back to circles here.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (ratio > 0) {
            setShape(Shape.RECT);
        }
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }


}
