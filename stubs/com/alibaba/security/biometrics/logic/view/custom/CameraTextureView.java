// Stand-in for the face-liveness SDK's camera preview texture view: a plain texture view (no camera draws here).
package com.alibaba.security.biometrics.logic.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraTextureView extends TextureView {
    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
