/*
 * Provides a video view that embeds a SurfaceViewRenderer as its first child. It forwards scaling,
 * z-order, click listener, init and release calls to that renderer, each guarded against a null
 * renderer. APScalingType values are mapped onto the renderer's ScalingType, with aspect fill as
 * the default. getBitmap takes a single snapshot: it registers a frame listener, blocks until the
 * listener stores a Bitmap and notifies, then removes the listener and returns that Bitmap.
 */
package com.alipay.mobile.artvccore.biz.widget;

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
import com.alipay.mobile.artvccore.api.widget.ARTVCView;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class ARTVCViewImpl extends ARTVCView {

    private SurfaceViewRenderer mSurfaceView;
    /**
     * Frame captured by bitmapListener, written on the thread that delivers the frame and read by
     * getBitmap after it wakes.
     */
    private Bitmap bitmapObject;
    /**
     * Monitor used to hand a captured frame from bitmapListener to a thread blocked in getBitmap.
     */
    private Object bitmapEventObject = new Object();
    private EglRenderer.FrameListener bitmapListener;

    {
        // Stores each delivered frame and then wakes every thread waiting on bitmapEventObject.
        bitmapListener = new EglRenderer.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                bitmapObject = bitmap;
                synchronized (bitmapEventObject) {
                    bitmapEventObject.notifyAll();
                }
            }
        };
    }

    public ARTVCViewImpl(Context context) {
        super(context);
        initView(context, null);
    }

    public ARTVCViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Creates the renderer only if none exists yet, passing the same attributes, and inserts it at
     * index 0 so that it comes first among the children.
     */
    private void initView(Context context, AttributeSet atts) {
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceViewRenderer(context, atts);
        }

        addView(mSurfaceView, 0);
    }

    @Override
    public void setAPScalingType(APScalingType scalingType) {
        // Aspect fill is the default: BALANCED and FIT map to the types of the same name, and any
        // other value, including null, stays aspect fill.
        RendererCommon.ScalingType c = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

        if (scalingType == APScalingType.SCALE_ASPECT_BALANCED) {
            c = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
        } else if (scalingType == APScalingType.SCALE_ASPECT_FIT) {
            c = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
        }

        setScalingType(c);
    }

    @Override
    public Bitmap getBitmap() {
        synchronized (bitmapEventObject) {
            // The listener is registered at full scale while the monitor is held. A frame
            // delivered at once cannot notify before this thread waits, because onFrame blocks on
            // the monitor until wait releases it.
            mSurfaceView.addFrameListener(bitmapListener, 1f);
            try {
                bitmapEventObject.wait();
            } catch (InterruptedException e) {
                Log.E("getBitmap", "getBitmap exception, " + e.getMessage());
                e.printStackTrace();
                // When interrupted, returns null without a frame.
                return null;
            }
        }

        // Removed after waking so that frames are captured only while a snapshot is pending.
        mSurfaceView.removeFrameListener(bitmapListener);

        return bitmapObject;
    }

    @Override
    public byte[] getFrameYUVData(Rect rect ,boolean horizontalFlip) {
        return null;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks are set on the embedded renderer rather than on this container.
        if (mSurfaceView != null) {
            mSurfaceView.setOnClickListener(listener);
        }
    }

    /**
     * Returns the {@link SurfaceViewRenderer} embedded in this view.
     */
    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return mSurfaceView;
    }

    // Initialize the embedded renderer, sharing resources with |sharedContext|. The custom |drawer|
    // will be used for drawing frames on the EGLSurface.
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
                     int[] configAttributes, RendererCommon.GlDrawer drawer) {
        if (mSurfaceView != null) {
            mSurfaceView.init(sharedContext, rendererEvents, configAttributes, drawer);
        }
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (mSurfaceView != null) {
            mSurfaceView.init(sharedContext, rendererEvents);
        }
    }

    // Release all resources of the embedded renderer.
    public void release() {
        if (mSurfaceView != null) {
            mSurfaceView.release();
        }
    }

    /**
     * Set how this renderer should render the video frames on the view.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        if (mSurfaceView != null) {
            mSurfaceView.setScalingType(scalingType);
        }
    }

    /**
     * Same as setScalingType(), but with separate types for fullscreen and non-fullscreen layouts.
     */
    public void setScalingType(RendererCommon.ScalingType scalingTypeFullscreen, RendererCommon.ScalingType scalingTypeNonFullscreen) {
        if (mSurfaceView != null) {
            mSurfaceView.setScalingType(scalingTypeFullscreen, scalingTypeNonFullscreen);
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Passed to the embedded renderer, which is the surface whose drawing order this controls.
        if (mSurfaceView != null) {
            mSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }
}
