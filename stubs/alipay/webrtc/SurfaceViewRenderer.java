// Stand-in for the RTC media layer's video surface: a SurfaceView keeping its scaling, listeners and init state;
// no native media layer delivers frames here.
package alipay.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink, VideoRenderer.Callbacks {
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingMatch = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private RendererCommon.ScalingType scalingMismatch = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean initialized;
    private boolean mirror;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        init(sharedContext, events, null, null);
    }

    /**
     * The shared context, config attributes and drawer are ignored, and no EGL context is made;
     * WebRTC's renderer sets up its EGL rendering here.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events, int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        rendererEvents = events;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public RendererCommon.RendererEvents getRendererEvents() {
        return rendererEvents;
    }

    public void release() {
        initialized = false;
        rendererEvents = null;
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }

    /**
     * The scale is ignored, and the listeners are stored but never called with frames; WebRTC's
     * renderer delivers scaled bitmaps to them.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(listener);
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (frameListeners) {
            frameListeners.remove(listener);
        }
    }

    public int getFrameListenerCount() {
        synchronized (frameListeners) {
            return frameListeners.size();
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        setScalingType(scalingType, scalingType);
    }

    public void setScalingType(RendererCommon.ScalingType match, RendererCommon.ScalingType mismatch) {
        scalingMatch = match;
        scalingMismatch = mismatch;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingMatch;
    }

    /**
     * Drops every frame without drawing, unlike WebRTC's renderer, which draws it on the surface.
     */
    @Override
    public void onFrame(VideoFrame frame) {
    }

    /**
     * The frame is marked done at once without being drawn.
     */
    @Override
    public void renderFrame(VideoRenderer.I420Frame frame) {
        VideoRenderer.renderFrameDone(frame);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }
}
