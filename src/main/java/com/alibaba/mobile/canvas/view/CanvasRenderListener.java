/*
 * Receives canvas lifecycle events (init, surface available, size change, surface destroyed and
 * canvas destroyed) as CanvasCommonResult values. nDispatchNativeEvent takes an event name and
 * serialized data, parses the data once, and routes the result to the matching callback.
 * Subclasses must implement every callback except onCanvasDestroyed, which does nothing by
 * default.
 */
package com.alibaba.mobile.canvas.view;

import android.text.TextUtils;

public abstract class CanvasRenderListener {

    public static final String EVENT_CANVAS_INIT = "onCanvasInit";

    public static final String EVENT_CANVAS_SURFACE_AVAILABLE = "onCanvasSurfaceAvailable";

    public static final String EVENT_CANVAS_SURFACE_CHANGE = "onCanvasSurfaceChange";

    public static final String EVENT_CANVAS_SURFACE_DESTROY = "onCanvasSurfaceDestroy";

    public static final String EVENT_CANVAS_DESTROY = "onCanvasDestroy";

    public abstract void onCanvasInit(CanvasCommonResult canvasCommonResult);

    public abstract void onCanvasSurfaceAvailable(CanvasCommonResult canvasCommonResult);

    @SuppressWarnings("unused")
    public abstract void onCanvasSurfaceSizeChanged(
            int width, int height, CanvasCommonResult canvasCommonResult);

    public abstract void onCanvasSurfaceDestroyed(CanvasCommonResult canvasCommonResult);

    public void onCanvasDestroyed(CanvasCommonResult canvasCommonResult) {}

    @SuppressWarnings("UnusedDeclaration")
    public void nDispatchNativeEvent(String eventName, String eventData) {
        // Parsing happens before the name check and may yield null when the data parses to an
        // empty map; an event name matching no constant is ignored.
        CanvasCommonResult parseFromNativeString = CanvasCommonResult.parseFromNativeString(eventData);
        if (TextUtils.equals(eventName, EVENT_CANVAS_INIT)) {
            onCanvasInit(parseFromNativeString);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_SURFACE_AVAILABLE)) {
            onCanvasSurfaceAvailable(parseFromNativeString);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_SURFACE_CHANGE)) {
            // The event data carries no size here, so width and height are always passed as 0.
            onCanvasSurfaceSizeChanged(0, 0, parseFromNativeString);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_SURFACE_DESTROY)) {
            onCanvasSurfaceDestroyed(parseFromNativeString);
        } else if (TextUtils.equals(eventName, EVENT_CANVAS_DESTROY)) {
            onCanvasDestroyed(parseFromNativeString);
        }
    }
}
