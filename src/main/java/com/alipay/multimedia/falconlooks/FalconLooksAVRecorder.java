/*
 * Sets up an A/V recorder whose camera encoder is a FalconLooksCameraEncoder and whose microphone
 * encoder is an o, both built from the same config in init. The public methods only forward
 * beauty, material, filter, face detection, camera switch and picture requests to that camera
 * encoder.
 */
package com.alipay.multimedia.falconlooks;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

import tv.danmaku.ijk.media.encode.a_2;
import tv.danmaku.ijk.media.encode.o;
import tv.danmaku.ijk.media.encode.p;

public class FalconLooksAVRecorder extends a_2 {

    public FalconLooksAVRecorder(p config) {
        super(config);
    }

    @Override
    protected void init(p config) {
        // The forwarding methods below all depend on mCamEncoder being the
        // FalconLooksCameraEncoder created here.
        mCamEncoder = new FalconLooksCameraEncoder(config);
        mMicEncoder= new o(config);
    }

    @Override
    public void setBeautyValue(int value) {
        // The instanceof guard turns the call into a no-op for any other encoder type, including
        // null.
        if(mCamEncoder instanceof FalconLooksCameraEncoder) {
            ((FalconLooksCameraEncoder)mCamEncoder).setBeautyValue(value);
        }
    }

    public void onCameraSwitch(Camera camera, int cameraId, CameraParams cameraParams) {
        // Only null is checked before the cast, so this relies on init's encoder type. A switch
        // with a null camera is ignored.
        if(camera!=null && mCamEncoder != null) {
            ((FalconLooksCameraEncoder)mCamEncoder).onCameraSwitch(camera, cameraId, cameraParams);
        }
    }

    public void takePicture(SightCameraView.TakePictureListener listener, Looper looper, CameraParams params,
                            APTakePictureOption apTakePictureOption, Rect rect) {
        if(mCamEncoder != null) {
            ((FalconLooksCameraEncoder)mCamEncoder).takePicture(listener, looper, params, apTakePictureOption, rect);
        }
    }

    public void setMaterial(String item) {
        if(mCamEncoder instanceof FalconLooksCameraEncoder) {
            ((FalconLooksCameraEncoder) mCamEncoder).setMaterial(item);
        }
    }

    public void setFilter(int filter) {
        if(mCamEncoder instanceof FalconLooksCameraEncoder) {
            ((FalconLooksCameraEncoder) mCamEncoder).setFilter(filter);
        }
    }

    public void setFaceDetectionListener(SightCameraView.FaceDetectionListener faceDetectionListener) {
        if(mCamEncoder instanceof FalconLooksCameraEncoder) {
            ((FalconLooksCameraEncoder) mCamEncoder).setFaceDetectionListener(faceDetectionListener);
        }
    }
}
