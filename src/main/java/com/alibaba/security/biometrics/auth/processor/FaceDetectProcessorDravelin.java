/*
 * Face-detection-only processor that lazily builds a b_2 liveness detector with the default
 * minimum face size and a 60-second timeout. It registers itself as the detector's listener and
 * switches the detector to AIMLESS detection.
 */
package com.alibaba.security.biometrics.auth.processor;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.FaceDetectProcessor;
import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.liveness.face.LivenessConfig;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.dravelin.FaceSDK.b_2;
import com.taobao.verify.Verifier;

import java.util.HashMap;

/**
 * <p/>
 * FaceDetectProcessorDravelin
 */
public class FaceDetectProcessorDravelin extends FaceDetectProcessor implements LivenessDetector.DetectListener {
    /**
     * 活体检测类
     */
    protected LivenessDetector detector;

    public FaceDetectProcessorDravelin() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected LivenessDetector getDetector2(AuthContext authContext) {
        // A new detector is built when none exists or the current one is of another type;
        // otherwise the same instance is reused across calls.
        if (detector == null || !(detector instanceof b_2)) {
            LivenessConfig config = new LivenessConfig();
            config.setMinFaceSize(Setting.DEFAULT_MINFACE);
            // 60000 ms is 60 seconds.
            config.setTimeout(60000L);
            detector = new b_2(config);
            detector.setDetectListener(this);
            HashMap<String, String> param = new HashMap<String, String>();
            // Initialization is tried twice with the same empty parameter map, and a second
            // failure throws, so callers never receive an uninitialized detector.
            boolean initSucc = detector.init(authContext.getContext(), param);
            if (!initSucc) {
                initSucc = detector.init(authContext.getContext(), param);
            }
            if (!initSucc) {
                throw new RuntimeException("Unable to init DravelinLivenessDetector");
            }
            // The detect type is set only after init has succeeded.
            detector.changeDetectType(LivenessDetector.DetectType.AIMLESS);
        }
        return detector;
    }

    @Override
    protected boolean checkParams(AuthContext authContext) {
        // K_FACEDETECT_ONLY must be true. A missing K_ALG defaults to ALGORITHM_DRAVELIN, so it is
        // accepted when no algorithm is given.
        return authContext != null && authContext.getAuthParams() != null && authContext.getAuthType() ==
                AuthContext.AuthType.BIO_FACE && authContext.getAuthParams().getBoolean("K_FACEDETECT_ONLY")
                && authContext.getAuthParams().getInt("K_ALG", LivenessDetector.ALGORITHM_DRAVELIN) ==
                LivenessDetector.ALGORITHM_DRAVELIN;
    }
}
