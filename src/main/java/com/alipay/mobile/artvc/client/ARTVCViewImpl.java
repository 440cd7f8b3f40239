/*
 * Wraps a WebRTC SurfaceViewRenderer as an ARTVCView. The constructors add the renderer as a child
 * view, and the init, release, overlay, click and scaling calls are passed through to it.
 * getBitmap takes a snapshot by adding a frame listener and waiting on bitmapEventObject. The wait
 * ends when onFrame stores a bitmap or when SNAP_TIME_OUT runs out.
 */
package com.alipay.mobile.artvc.client;

import alipay.webrtc.EglBase;
import alipay.webrtc.EglRenderer;
import alipay.webrtc.RendererCommon;
import alipay.webrtc.SurfaceViewRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alipay.mobile.artvccore.api.enums.APScalingType;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class ARTVCViewImpl extends ARTVCView {
    /**
     * Snapshot wait in milliseconds, as passed to Object.wait.
     */
    private static final int SNAP_TIME_OUT = 500;
    private SurfaceViewRenderer mSurfaceView;
    private Object bitmapEventObject = new Object();
    /**
     * Written by the renderer's frame callback and read by getBitmap after its wait. It is reset
     * to null at the start of each snapshot.
     */
    private Bitmap bitmapObject;

    public ARTVCViewImpl(Context context) {
        super(context);
        initView(context, null);
    }

    public ARTVCViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceViewRenderer(context, attrs);
        }
        // Index 0 places the renderer before any other children of this view.
        addView(mSurfaceView, 0);
    }

    private EglRenderer.FrameListener bitmapListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            // The bitmap is stored before notifyAll, so the waiting getBitmap sees it once it
            // wakes.
            bitmapObject = bitmap;

            synchronized (bitmapEventObject){
                bitmapEventObject.notifyAll();
            }
        }
    };

    @Override
    public byte[] getFrameYUVData(Rect rect, boolean keepAspectRatio){
        return null;
    }

    @Override
    public Bitmap getBitmap(){
        // Clearing the previous result means a snapshot that times out returns null rather than an
        // older frame.
        bitmapObject = null;
        // A scale of 1.0 asks for the frame at full size.
        mSurfaceView.addFrameListener(bitmapListener, 1.0f);

        synchronized (bitmapEventObject) {
            try {
                // Returns after onFrame's notifyAll or after 500 ms, whichever comes first. The
                // code does not tell the two apart, so the result is whatever bitmapObject holds
                // at that point.
                bitmapEventObject.wait(SNAP_TIME_OUT);
            } catch (InterruptedException e) {
                Log.E("getBitmap", "getBitmap exception, " + e.getMessage());
                e.printStackTrace();

                mSurfaceView.removeFrameListener(bitmapListener);
                return null;
            }
        }

        // The listener is removed on both the timeout and the success path. Otherwise later frames
        // would overwrite bitmapObject or notify a snapshot that no one waits for.
        mSurfaceView.removeFrameListener(bitmapListener);

        return bitmapObject;
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return mSurfaceView;
    }

    /**
     * ARTVCViewHandler calls this with its root EGL context right after construction, so every
     * view it creates shares that context.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if(mSurfaceView != null) {
            mSurfaceView.init(sharedContext, rendererEvents);
        }
    }

    /**
     * Initialize the renderer, sharing resources with |sharedContext| and drawing frames with the
     * custom |drawer|.
     *
     * @param configAttributes   the EGL config attributes to use with EglBase.
     * @param drawer     custom drawer to use for this
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        if(mSurfaceView != null) {
            mSurfaceView.init(sharedContext, rendererEvents, configAttributes, drawer);
        }
    }

    /**
     * Release the renderer.
     */
    public void release() {
        if(mSurfaceView != null) {
            mSurfaceView.release();
        }
    }

    /**
     * Enables overlay for showing a video track on top of non-media views.
     */
    @Override
    public void setZOrderMediaOverlay(boolean b) {
        if(mSurfaceView != null) {
            mSurfaceView.setZOrderMediaOverlay(b);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if(mSurfaceView != null) {
            mSurfaceView.setOnClickListener(listener);
        }
    }

    @Override
    public void setAPScalingType(APScalingType scalingType) {
        RendererCommon.ScalingType type;
        // BALANCED and FIT map to the RendererCommon types of the same name. Any other value,
        // including null, falls back to SCALE_ASPECT_FILL.
        if(scalingType == APScalingType.SCALE_ASPECT_BALANCED)
            type = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
        else
            if(scalingType == APScalingType.SCALE_ASPECT_FIT)
                type = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
            else
                type = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

        setScalingType(type);
    }

    /**
     * Limit render area to |scalingType|.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        if(mSurfaceView != null) {
            mSurfaceView.setScalingType(scalingType);
        }
    }

    /**
     * Limit render area to |scalingTypeMatchOrientation| and |scalingTypeMismatchOrientation|.
     */
    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation,
                               RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        if(mSurfaceView != null) {
            mSurfaceView.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
        }
    }
}
