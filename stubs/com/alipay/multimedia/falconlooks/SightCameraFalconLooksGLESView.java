// Stand-in for the capture SDK's falcon GLES recording view (a camera device view): the camera view stand-in.
package com.alipay.multimedia.falconlooks;

import android.content.Context;

import tv.danmaku.ijk.media.widget.CameraView;

public class SightCameraFalconLooksGLESView extends CameraView {
    public SightCameraFalconLooksGLESView(Context context) {
        super(context);
    }
}
