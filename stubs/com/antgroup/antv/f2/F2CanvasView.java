// Stand-in for the F2 chart engine's canvas: a FrameLayout that asks its adapter to draw whenever it gets a size
// (and when a new adapter is set on a sized canvas), and hands touches to its touch listener.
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

    public static class TouchEvent {
        public final int action;
        public final float x;
        public final float y;

        public TouchEvent(int action, float x, float y) {
            this.action = action;
            this.x = x;
            this.y = y;
        }
    }

    private Adapter adapter;
    private OnCanvasTouchListener touchListener;
    private boolean contextReady;

    public F2CanvasView(Context context) {
        this(context, null);
    }

    public F2CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void initCanvasContext() {
        contextReady = true;
    }

    public boolean isCanvasContextReady() {
        return contextReady;
    }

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
            touchListener.onTouch(this, new TouchEvent(event.getActionMasked(), event.getX(), event.getY()));
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void destroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }
}
