/*
 * A FrameLayout that clips its content to rounded corners and turns touches into drag and click
 * callbacks. The radii come per corner from XML attributes, or as one value from code.
 * dispatchDraw draws the children into an offscreen layer, then erases each corner area outside
 * its arc with a DST_OUT paint before compositing the layer back. For touch, onInterceptTouchEvent
 * takes over the gesture on MOVE so that drags starting on children reach onTouchEvent.
 * onTouchEvent records the down point, reports movement between events through onScroll, and on UP
 * chooses onClick or onScrollEnd from the distance and time of the gesture.
 */
package com.alipay.mobile.beehive.utils.floating.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.R;

public class RoundAngleFrameLayout extends FrameLayout {
    /**
     * Optional; each callback is skipped when it is null.
     */
    private OnScrollListener scrollListener;
    /**
     * Raw screen point of ACTION_DOWN, fixed for the whole gesture and used to measure total
     * drift.
     */
    private int downX;
    private int downY;
    /**
     * Last raw point seen; advanced on every MOVE so onScroll receives per-event deltas.
     */
    private int downRawX;
    private int downRawY;
    /**
     * Set once total drift passes the slop; reset on DOWN and by a quick UP.
     */
    private boolean isMoved = false;
    /**
     * Wall-clock milliseconds at ACTION_DOWN, used on UP to time the gesture.
     */
    private long downTime = 0;

    /**
     * Radii in pixels; a corner is cut only when its radius is above 0, so 0 leaves it square.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * With DST_OUT, the pixels this paint covers are erased from the layer; white only supplies
     * full alpha.
     */
    private Paint cornerPaint;
    /**
     * Plain paint for saveLayer: with no xfermode, the layer is composited normally on restore.
     */
    private Paint layerPaint;


    /**
     * Code-only constructor: attrs is null, so the XML branch is skipped and all four radii come
     * from setRadius.
     */
    public RoundAngleFrameLayout(Context context, float borderRadius) {
        this(context, null);
        setRadius(borderRadius);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs the radii keep their default of 0 until setRadius is called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // 默认圆角大小为0
            float radius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_radius, 0);
            // 如果单个角半径没有获取到，则取整体半径值
            topLeftRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_topLeftRadius, radius);
            topRightRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_topRightRadius, radius);
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_bottomLeftRadius, radius);
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundAngleFrameLayout_bottomRightRadius, radius);
            // 回收TypedArray
            typedArray.recycle();
        }
        // 创建画笔
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * Applies one radius to all four corners and invalidates so the corner mask is redrawn.
     */
    public void setRadius(float radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomLeftRadius = radius;
        this.bottomRightRadius = radius;
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int downX = (int) ev.getX();
        int downY = (int) ev.getY();

        boolean ret = false;

        // getAction is not masked, so multi-pointer actions fall to default. Only MOVE is
        // intercepted: DOWN still reaches the children for taps, and the first MOVE takes the
        // gesture from them, which makes drags move the view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ret = false;
                break;
            case MotionEvent.ACTION_UP:
                ret = false;
                break;
            case MotionEvent.ACTION_MOVE:
                ret = true;
                break;
            default:
                break;
        }
        LogUtils.info("RoundAngleFrameLayout", "onInterceptTouchEvent, intercepted=" + ret);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Raw screen coordinates are used because they do not change with the view's own
            // position.
            case MotionEvent.ACTION_DOWN:
                LogUtils.info("RoundAngleFrameLayout", "ACTION_DOWN, view.width=" + getWidth() + ", view.height=" + getHeight());
                this.downRawX = (int) event.getRawX();
                this.downRawY = (int) event.getRawY();
                this.downX = (int) event.getRawX();
                this.downY = (int) event.getRawY();
                this.downTime = System.currentTimeMillis();
                this.isMoved = false;
                if (this.scrollListener != null) {
                    scrollListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // The slop is a tenth of the view size: a 200x100 view gives 20 and 10, so a drift
                // of 15 right and 12 down sets isMoved because 12 > 10.
                int touchSlopX = getWidth() / 10;
                int touchSlopY = getHeight() / 10;
                int disX = rawX - this.downX;
                int disY = rawY - this.downY;
                LogUtils.info("RoundAngleFrameLayout", "ACTION_MOVE, disX=" + disX + ", disY=" + disY
                        + ", touchSlopX=" + touchSlopX + ", touchSlotY=" + touchSlopY);
                if (Math.abs(disX) > touchSlopX || Math.abs(disY) > touchSlopY) {
                    isMoved = true;
                }
                // A per-event delta: raw x going from 300 to 312 gives onScroll(12, ...), and 312
                // becomes the new reference.
                int dx = rawX - downRawX;
                int dy = rawY - downRawY;
                downRawX = rawX;
                downRawY = rawY;
                if (this.scrollListener != null) {
                    scrollListener.onScroll(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture no longer than getJumpTapTimeout is always a click, however far it
                // went. A longer one is a click only if it never passed the slop; otherwise it
                // ends with onScrollEnd.
                long timeSlop = System.currentTimeMillis() - this.downTime;
                if (timeSlop <= ViewConfiguration.getJumpTapTimeout()) {
                    isMoved = false;
                }
                LogUtils.info("RoundAngleFrameLayout", "ACTION_UP, timeSlop=" + timeSlop + ", ViewConfiguration.getJumpTapTimeout="
                        + ViewConfiguration.getJumpTapTimeout() + ", isMoved=" + isMoved);
                if (isMoved) {
                    if (this.scrollListener != null) {
                        scrollListener.onScrollEnd();
                    }
                } else {
                    if (this.scrollListener != null) {
                        scrollListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        // Consumes every action so the rest of the gesture keeps arriving here; ACTION_CANCEL
        // reaches default and fires no callback.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 任一角半径大于0时才绘制圆角遮罩
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            // The offscreen layer makes DST_OUT erase only the children's pixels, not what lies
            // behind this view; restoreToCount composites the result back.
            int sc = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                    Canvas.ALL_SAVE_FLAG);
            // Children must be drawn before the corners are erased, or they would paint over the
            // cut corners.
            super.dispatchDraw(canvas);
            drawTopLeftCorner(canvas);
            drawTopRightCorner(canvas);
            drawBottomLeftCorner(canvas);
            drawBottomRightCorner(canvas);
            canvas.restoreToCount(sc);
        } else {
            // With no radius set, the cost of the offscreen layer is avoided.
            super.dispatchDraw(canvas);
        }
    }

    /**
     * The path bounds the square corner region outside the quarter arc. With radius 10 it runs
     * (0,10) to (0,0) to (10,0), then along the arc of oval (0,0,20,20) from -90° sweeping -90°
     * back to (0,10).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Uses the current width, so the cut follows size changes. The arc starts at 0°, the point
     * (width, r), and sweeps -90° up to (width - r, 0).
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc starts at 90°, the point (r, height), and sweeps +90° to (0, height - r).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc runs from 0°, the point (width, height - r), sweeping +90° to (width - r, height).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Called from onTouchEvent. onTouchDown runs once per gesture, onScroll gets pixel deltas
     * since the previous MOVE, and each UP brings exactly one of onClick or onScrollEnd.
     */
    public interface OnScrollListener {
        void onScroll(int xOffset, int yOffset);

        void onTouchDown();

        void onClick();

        void onScrollEnd();
    }
}
