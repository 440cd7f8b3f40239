// Stand-in for the F2 native chart library (com.antgroup.antv.f2): the chart's canvas view; it asks its adapter to draw once it has a size (no native drawing here).
package com.antgroup.antv.f2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class F2CanvasView extends FrameLayout {

    public interface Adapter {
        void onCanvasDraw(F2CanvasView canvasView);

        void onDestroy();
    }

    public interface OnCanvasTouchListener {
        void onTouch(F2CanvasView canvasView, TouchEvent event);
    }

    /** A touch on the canvas, handed to the chart. */
    public static class TouchEvent {
        public final MotionEvent event;

        public TouchEvent(MotionEvent event) {
            this.event = event;
        }
    }

    private Adapter adapter;
    private OnCanvasTouchListener touchListener;
    private boolean canvasReady;

    public F2CanvasView(Context context) {
        this(context, null);
    }

    public F2CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCanvasContext() {
        canvasReady = true;
    }

    public boolean isCanvasReady() {
        return canvasReady;
    }

    /** Sets the adapter; the previous one is destroyed and the new one draws at once when the view has a size. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && this.adapter != adapter) {
            this.adapter.onDestroy();
        }
        this.adapter = adapter;
        if (adapter != null && getWidth() > 0 && getHeight() > 0) {
            adapter.onCanvasDraw(this);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnCanvasTouchListener(OnCanvasTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter != null && w > 0 && h > 0) {
            adapter.onCanvasDraw(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(this, new TouchEvent(event));
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void destroy() {
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }
}
