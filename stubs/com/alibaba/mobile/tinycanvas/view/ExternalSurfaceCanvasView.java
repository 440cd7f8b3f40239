// Stand-in for the mini-app canvas SDK's ExternalSurfaceCanvasView: a view whose canvas draws on a surface the page hands in.
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.taobao.gcanvas.view.GCanvasObject;

public class ExternalSurfaceCanvasView extends View {
    private GCanvasObject canvasObject;

    public ExternalSurfaceCanvasView(Context context) {
        super(context);
    }

    public void setCanvasObject(GCanvasObject canvasObject) {
        this.canvasObject = canvasObject;
    }

    public GCanvasObject getCanvasObject() {
        return canvasObject;
    }

    /** Hands the surface to the canvas object; the callback hears 0 when a canvas took it, -1 when none is set. */
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> callback) {
        if (canvasObject != null) {
            canvasObject.onSurfaceAvailable(surface, width, height);
        }
        if (callback != null) {
            callback.onReceiveValue(canvasObject != null ? 0 : -1);
        }
    }

    public void onSurfaceDestroyed(Surface surface) {
        if (canvasObject != null) {
            canvasObject.onSurfaceDestroyed(surface);
        }
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        if (canvasObject != null) {
            canvasObject.onSurfaceSizeChanged(surface, width, height);
        }
    }
}
