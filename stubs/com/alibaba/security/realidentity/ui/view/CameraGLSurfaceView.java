// Stand-in for the later face-check SDK generation's camera preview view: the platform's GL surface view (no camera
// renderer of that SDK here).
package com.alibaba.security.realidentity.ui.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {
    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
