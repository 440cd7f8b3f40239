/*
 * Turns touch gestures on the scan finder into zoom requests for its listener, and can outline a
 * centred square. Every touch event feeds both a pinch detector and a double-tap detector. Both
 * update the shared zoom field, kept in 0 to MAX_ZOOM, so a double tap knows whether the user has
 * already zoomed.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The finder area of the scan screen. Pinching zooms the camera, a double tap zooms in or goes
 * back to the original zoom; it can draw the outline of the scan rect.
 */
public class ScaleFinderView extends View {

    /** Receives the zoom the user asks for on the finder. */
    public interface OnZoomOperatedListener {
        void onZoomReverted();

        void setZoom(float value);

        void startContinuousZoom(float level);
    }

    private static final float MAX_ZOOM = 100f;
    private static final float DOUBLE_TAP_ZOOM = 50f;

    private OnZoomOperatedListener listener;
    private boolean showScanRect;
    private float zoom;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScaleFinderView(Context context) {
        this(context, null);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Each scale event adds its change from 1, times MAX_ZOOM. A factor of
                        // 1.05 at zoom 20 gives 25, and the result is clamped to 0..100 before it
                        // is sent.
                        float next = zoom + (detector.getScaleFactor() - 1f) * MAX_ZOOM;
                        zoom = Math.max(0f, Math.min(MAX_ZOOM, next));
                        if (listener != null) {
                            listener.setZoom(zoom);
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Without a listener the double tap is not consumed.
                if (listener == null) {
                    return false;
                }
                // Any zoom above 0 counts as zoomed, so the tap resets to 0 and reports a revert.
                // From 0 it asks for a continuous zoom to 50 rather than a direct setZoom.
                if (zoom > 0f) {
                    zoom = 0f;
                    listener.onZoomReverted();
                } else {
                    zoom = DOUBLE_TAP_ZOOM;
                    listener.startContinuousZoom(DOUBLE_TAP_ZOOM);
                }
                return true;
            }
        });
    }

    public void setOnZoomOperatedListener(OnZoomOperatedListener listener) {
        this.listener = listener;
    }

    public void setShowScanRect(boolean show) {
        showScanRect = show;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors must see every event. The bitwise or keeps the gesture detector from
        // being skipped when the scale detector already handled the event, which a short-circuit
        // || would do.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showScanRect) {
            return;
        }
        // The side is 70% of the shorter dimension, centred. A 1080x1920 view gives side 756, left
        // 162 and top 582.
        int side = (int) (Math.min(getWidth(), getHeight()) * 0.7f);
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, rectPaint);
    }
}
