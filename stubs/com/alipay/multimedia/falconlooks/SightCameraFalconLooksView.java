// Stand-in for the capture SDK's falcon software-encoding recording view (a camera device view): the camera view
// stand-in keeping the x264 settings it is made with.
package com.alipay.multimedia.falconlooks;

import android.content.Context;

import tv.danmaku.ijk.media.widget.CameraView;

public class SightCameraFalconLooksView extends CameraView {
    public SightCameraFalconLooksView(Context context, int level, String crf, String preset) {
        super(context);
        mLevel = level;
        mCrf = crf;
        mPreset = preset;
    }
}
