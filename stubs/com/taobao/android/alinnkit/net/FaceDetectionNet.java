// Stand-in for the on-device NN kit's face detection net. No NN engine or model is here, so preparing the net fails
// (the listener hears why) and no net is handed out to run inference.
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.d_2;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

public class FaceDetectionNet extends AliNNKitBaseNet {
    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE, MOBILE_DETECT_MODE_VIDEO
    }

    public enum DetectParamType {
        FACE_PARAM_DETECT_INTERVAL
    }

    private FaceDetectionNet() {
    }

    public static void prepareFaceNet(Context context, FaceDetectMode mode, boolean useCache, boolean useGpu, String key,
                                      NetPreparedListener<FaceDetectionNet> listener) {
        listener.onFailed(new UnsupportedOperationException("no face detection engine"));
    }

    public void setSmileThreshold(float threshold) {
    }

    public void setParamThreshold(DetectParamType type, float value) {
    }

    public d_2[] inference(byte[] data, int width, int height, int rotation, long format, int outAngle,
                           AliNNFlipType flipType, boolean smile, Object extra) {
        return new d_2[0];
    }

    @Override
    public void release() {
    }
}
