// Stand-in for the face-liveness SDK's texture listener of the camera widget's texture view: it makes the preview
// surface from the view's texture for the widget and the camera callback, and drops it when the texture goes.
package com.alibaba.security.biometrics.build;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.alibaba.security.biometrics.logic.view.widget.BaseCameraWidgetParent;

public class TextureCallback implements TextureView.SurfaceTextureListener {
    private final BaseCameraWidgetParent parent;
    private final CameraCallback callback;

    public TextureCallback(BaseCameraWidgetParent parent, CameraCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        parent.surface = new Surface(texture);
        if (callback != null) {
            callback.onSurfaceCreated(parent.surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        parent.clearSurface();
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
