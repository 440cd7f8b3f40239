// Stand-in for the multimedia SDK's recording camera view (the contract the live-push view drives). The
// SDK's service makes the concrete view; no camera or stream runs here.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoRecordParams;

public abstract class SightCameraView extends FrameLayout {

    public interface OnRecordListener {
        void onStart();

        void onError(APVideoRecordRsp rsp);

        void onFinish(APVideoRecordRsp rsp);

        void onCancel();

        void onInfo(int infoCode, Bundle extra);

        void onPrepared(APVideoRecordRsp rsp);
    }

    public SightCameraView(Context context) {
        super(context);
    }

    public abstract void setOnRecordListener(OnRecordListener listener);

    public abstract void setRecordParamas(VideoRecordParams params);

    public abstract void setRetryParam(long intervalMs, int times);

    public abstract void setBeautyValue(int value);

    public abstract boolean isSupportLiveBeauty();

    public abstract int getCameraId();

    public abstract Camera switchCamera();

    public abstract void switchMute();

    public abstract void setLive(String streamId, String pushUrl);

    public abstract void startRecord();

    public abstract void stopRecord();

    public abstract void pauseLiveRecord();

    public abstract void retryLiveRecord();

    /** A face sticker's detection events (the renderer's codes). */
    public interface FaceDetectionListener {
        void onFaceDetection(com.alipay.android.phone.mobilecommon.multimedia.video.data.APDetectionResult result);
    }

    /** A taken picture: the camera's data, the processed bitmap or its saved file, or an error code. */
    public interface TakePictureListener {
        default void onPictureTaken(byte[] data, Camera camera) {
        }

        default void onPictureTakenError(int error, Camera camera) {
        }

        default void onPictureProcessFinish(String path, int width, int height, int orientation) {
        }

        default void onPictureProcessBitmap(android.graphics.Bitmap bitmap, int orientation) {
        }

        default void onPictureProcessError(int error, byte[] data) {
        }
    }

    /** Turns each camera frame (an external texture and its transform) into a 2D texture before the beauty pass. */
    public interface FramePreprocessor {
        void onProcess(int cameraTexture, float[] transform, int outputTexture);

        void onRelease();
    }
}
