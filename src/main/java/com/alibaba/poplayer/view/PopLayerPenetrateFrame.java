package com.alibaba.poplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.poplayer.utils.PopLayerLog;

/**
 * Description: 穿透 Activity 的 Layout
 */
public class PopLayerPenetrateFrame extends PenetrateFrame {

    /**
     * Called from onLayout only on changed layouts; null means no notification.
     */
    public OnFrameChangeListener frameChangeListener; // Listener of the changes

    public interface OnFrameChangeListener {
        void onFrameChanged(int left, int top, int width, int height);
    }

    public PopLayerPenetrateFrame(Context context) {
        super(context);
    }

    public PopLayerPenetrateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopLayerPenetrateFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see PenetrateFrame#onLayout(boolean changed, int left, int top, int right, int bottom)
     * Override to provide notifying mechanism to notify the caller the changes via callback
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A throwing layout or listener is logged instead of breaking the layout pass.
        try {
            super.onLayout(changed, left, top, right, bottom);

            // notify changes if there is callback and actual changes
            OnFrameChangeListener listener = this.frameChangeListener;
            // Both checks come after the super call, so the normal layout always completes.
            if (listener == null)
                return;

            if (!changed)
                return;

            // Reports size rather than right and bottom: left 0, right 1080 gives width 1080.
            listener.onFrameChanged(left, top, this.getWidth(), this.getHeight());
        } catch (Throwable t) {
            PopLayerLog.dealException("PopLayerPenetrateFrame.onLayout", t);
        }
    }

    /**
     * Set the frame change listener to get notified when the layout changes
     */
    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        this.frameChangeListener = listener;
    }
}
