/*
 * Draws a background colour over the whole view with a transparent circular hole at its centre,
 * and can animate the hole's radius between two scale factors. onLayout sets the centre and the
 * base radius. startAnimation records the scales, duration and start time, and onDraw then
 * recomputes the scale from the clock and invalidates itself each frame until the duration has
 * passed. A listener gets onAnimationStart on the first animated frame and onAnimationEnd once, on
 * the first draw after the animation ends.
 */
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.security.common.utils.ScreenUtils;

/**
 * Dialog 模式的遮罩
 *
 */
public class MaskDialogView extends View{
    public static final String      TAG = "MaskView";

    public static final int         MODE_NONE = -1;
    public static final int         MODE_0 = 0;
    public static final int         MODE_1 = 1;
    public static final int         MODE_2 = 2;
    public static final int         MODE_3 = 3;
    public static final int         MODE_4 = 4;
    public static final int         MODE_5 = 5;

    public boolean                  startNotified = false;
    public int                      radius = 0;
    public int                      width;
    public int                      centerX = -1;
    public int                      centerY = -1;
    public int                      backgroundColor;
    /**
     * Stays -1 until the first layout, and getCircleDiameter returns it as is, so callers get -1
     * before then.
     */
    public int                      circleDiameter = -1;
    /**
     * Fraction of the duration after which the scale stops interpolating and jumps to endScale.
     * With 0.4, the hole moves only during the first 40% of the animation.
     */
    public float                    switchScale = 0.4f;
    public long                     startTime = -1L;
    public long                     duration = -1L;
    public float                    startScale = -1f;
    public float                    endScale = -1f;
    public Paint                    paint;
    public Path                     path;
    public boolean                  hideAmplitudeGuidance;
    public AnimationListener        animationListener;


    public MaskDialogView(Context context) {
        super(context);
        init();
    }

    public MaskDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // With a software layer, the CLEAR transfer mode in onDraw erases pixels of this view's
        // own drawing, which cuts the circle out of the background.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        hideAmplitudeGuidance = false;
        backgroundColor = Color.WHITE;
    }

    /**
     * 计算当前动画的缩放比例, 动画未在进行时返回 MODE_NONE
     */
    private float getCurrentScale() {
        long currentTime = SystemClock.uptimeMillis();
        // -1 in any field means no animation is set up. MODE_NONE (-1) is also the "not animating"
        // return value, so a real scale of -1 cannot be used.
        if (duration == -1 || startTime == -1 || endScale == -1 || startScale == -1) {
            return MODE_NONE;
        }

        long currentDuration = currentTime - startTime;
        if (currentDuration > duration) {
            return MODE_NONE;
        }
        // Example: start 1.0, end 0.6, duration 1000 ms and 200 ms elapsed give progress 0.2 and
        // scale 1.0 + (0.6 - 1.0) × 0.2 = 0.92. From 400 ms on the result is 0.6, and after 1000
        // ms it is MODE_NONE.
        float progress = currentDuration / (float)duration;
        if (progress > switchScale) {
            return endScale;
        } else {
            return startScale + (endScale - startScale) * (progress);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try{
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
            }

            //创建一个控件大小圆形
            float currentScale = getCurrentScale();
            // The path is rebuilt on the first draw and on every animated frame. Once the
            // animation is over, the last path is kept, so the hole stays at the radius it was
            // last built with.
            if (path == null || currentScale != MODE_NONE) {
                path = new Path();
                float r = (currentScale != MODE_NONE && !Float.isNaN(currentScale)) ? radius * currentScale
                        : radius;
                path.addCircle(centerX, centerY, r, Path.Direction.CW);
            }

            //整个背景的颜色设置
            canvas.drawColor(backgroundColor);
            // The circle is painted in CLEAR mode so its area is erased from the background just
            // drawn. The mode is then removed so the shared paint is not left clearing.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, paint);
            paint.setXfermode(null);

            if (currentScale != MODE_NONE) {
                // Requesting another draw while animating is what moves the animation forward
                // frame by frame.
                invalidate();
                if (!startNotified && animationListener != null) {
                    animationListener.onAnimationStart();
                    startNotified = true;
                }
            } else {
                if (animationListener != null) {
                    try {
                        animationListener.onAnimationEnd();
                    } finally {
                        // Clearing the listener in finally means onAnimationEnd fires at most once
                        // per startAnimation, even if it throws.
                        animationListener = null;
                    }
                }
            }
        }catch (Throwable t){
            // 绘制异常直接忽略
        }
    }

    /**
     * 获取 mask 的中心圆的直径
     * @return
     */
    public int getCircleDiameter(){
        return circleDiameter;
    }

    /**
     * 布局时计算中心圆的位置和尺寸
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The centre and radius follow the view's size on each layout. The radius depends only on
        // the width.
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        centerX = getWidth() / 2;
        centerY = getHeight()/ 2;
        radius = ScreenUtils.getDialogCircleRadius(getContext(), getWidth());
        circleDiameter = radius * 2;
    }

    @Override
    public void setBackgroundColor(int color) {
        // This only stores the colour for onDraw. It neither calls the View implementation nor
        // invalidates, so callers must invalidate afterwards, as resetState and showAction do.
        backgroundColor = color;
    }

    /**
     * Dialog 模式下是否隐藏动作时的幅度提示
     * @param hide
     */
    public void setHideAmplitudeGuidance(boolean hide){
        hideAmplitudeGuidance = hide;
    }

    /**
     * 开始播放动画
     * @param startScale
     * @param endScale
     * @param duration
     * @param animationListener
     */
    public void startAnimation(float startScale, float endScale, long duration, AnimationListener animationListener) {
        this.startScale = startScale;
        this.endScale = endScale;
        this.duration = duration;
        this.animationListener = animationListener;
        // Resetting the flag lets the new animation report its start again. A listener from an
        // earlier animation is replaced without ever getting onAnimationEnd.
        startNotified = false;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public static interface AnimationListener {
        public void onAnimationEnd();

        public void onAnimationStart();
    }
}
