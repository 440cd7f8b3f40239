// Stand-in for the face-liveness SDK's camera component of the liveness screen: no camera here, so it shows no
// preview; it keeps the surface listener and the preview state the screen sets.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.security.biometrics.face.auth.view.CameraSurfaceView;

public class CameraComponent extends LivenessComponent {
    private CameraSurfaceView.SurfaceViewListener surfaceViewListener;
    private boolean previewEnabled = true;
    private float scale = 1f;

    public CameraComponent(RelativeLayout parent, WindowManager windowManager) {
        super(parent, windowManager);
    }

    @Override
    protected View createView() {
        return null;
    }

    public void setSurfaceViewListener(CameraSurfaceView.SurfaceViewListener listener) {
        this.surfaceViewListener = listener;
    }

    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    public void scale(float scale) {
        this.scale = scale;
    }

    public void resume() {
    }
}
