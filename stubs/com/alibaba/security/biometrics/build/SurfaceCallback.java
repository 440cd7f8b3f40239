// Stand-in for the face-liveness SDK's holder callback of the camera widget's GL surface view: it hands the surface to
// the widget and to the camera callback, and drops it again when the surface goes.
package com.alibaba.security.biometrics.build;

import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.logic.view.widget.BaseCameraWidgetParent;

public class SurfaceCallback implements SurfaceHolder.Callback {
    private final BaseCameraWidgetParent parent;
    private final CameraCallback callback;

    public SurfaceCallback(BaseCameraWidgetParent parent, CameraCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        parent.surface = holder.getSurface();
        if (callback != null) {
            callback.onSurfaceCreated(parent.surface, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        parent.clearSurface();
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
    }
}
