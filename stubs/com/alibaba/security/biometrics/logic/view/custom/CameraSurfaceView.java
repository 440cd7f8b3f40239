// Stand-in for the face-liveness SDK's OpenGL camera preview view: a plain GL surface view with no renderer (no camera
// draws here).
package com.alibaba.security.biometrics.logic.view.custom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraSurfaceView extends GLSurfaceView {
    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
