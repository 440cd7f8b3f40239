/*
 * Builds the check's layout only when the processor's session exists, then wires two listeners.
 * The layout listener sends close, error codes and the sound toggle back to the caller or the
 * title bar, and starts detection when the start animation ends. The camera listener reports
 * camera errors and feeds preview frames to the detector. The detecting flag gates the frames:
 * startDetection sets it, and success, failure, a destroyed surface or the end of the screen
 * clears it. Detector results are answered through the layout's postToUi.
 */
package com.alibaba.security.biometrics.face.auth;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.face.FaceDetectorFactory;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.face.auth.view.CameraSurfaceView;
import com.alibaba.security.biometrics.face.auth.view.FaceLivenessLayout;
import com.alibaba.security.biometrics.liveness.face.DetectFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.log.Logger;

import java.util.HashMap;

/**
 * The liveness check's screen, started by FaceLivenessProcessor: its layout shows the check's components; Start
 * starts the liveness detector on the camera's frames, and what the detector finds goes back to the processor's
 * caller (success, or the error code, as the captcha screen reports them).
 */
public class FaceLivenessActivity extends FaceBaseActivity implements IFaceAuthContext,
        LivenessDetector.DetectListener {
    /** The caller's answer when the user closes the check (as the captcha screen's back button). */
    public static final int ERROR_CANCELLED = 159;

    protected FaceLivenessLayout livenessLayout;
    protected LivenessDetector detector;
    protected boolean detecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (authContext == null) {
            // opened without its processor's session: there is no caller to answer
            finish();
            return;
        }
        // The screen stays on for the whole check.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        livenessLayout = new FaceLivenessLayout(this);
        setContentView(livenessLayout);
        livenessLayout.initWidgets(this);
        // The check starts with its sound on.
        livenessLayout.updateSoundSwitch(true);
        livenessLayout.setListener(new FaceLivenessLayout.FaceLivenessListener() {
            @Override
            public void onCloseClicked() {
                sendResponseError(ERROR_CANCELLED, new Bundle());
            }

            @Override
            public void onErrorCode(int code, int subCode) {
                // The layout's code is mapped by ResultCodes.toResultCode; the sub code is not
                // passed on.
                sendResponseError(ResultCodes.toResultCode(code), new Bundle());
            }

            @Override
            public void onSoundToggled(boolean enabled) {
                livenessLayout.setTitleBarSoundEnable(enabled);
            }

            @Override
            public void onStartAnimationEnd() {
                startDetection();
            }
        });
        livenessLayout.setCameraSurfaceViewListener(new CameraSurfaceView.SurfaceViewListener() {
            @Override
            public void onCameraError() {
                // A camera failure answers the generic unknown code.
                sendResponseError(ResultCodes.ERROR_UNKNOWN, new Bundle());
            }

            @Override
            public void onError(int errorCode) {
                sendResponseError(ResultCodes.toResultCode(errorCode), new Bundle());
            }

            @Override
            public void onPreviewFrame2(byte[] data, Camera camera) {
                // Frames before Start, after a result or after the surface is gone are dropped;
                // the preview size is read from the camera on every frame.
                if (detecting && camera != null) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    detector.doDetect(data, size.width, size.height, DisplayUtil.getRotationAngle());
                }
            }

            @Override
            public void onPreviewSizeChanged(int width, int height) {
            }

            @Override
            public void onSurfaceCreated() {
            }

            @Override
            public void onSurfaceDestroyed() {
                // Only startDetection sets the flag again.
                detecting = false;
            }
        });
    }

    /** The screen's settings, as the layout reads them. */
    public FaceParamsHelper getConfig() {
        return getFaceParams();
    }

    /** Starts the detector when the user starts the check; one that cannot start answers the caller 1009. */
    protected void startDetection() {
        // The detector is made on the first start only; later starts reuse it.
        if (detector == null) {
            detector = FaceDetectorFactory.create(getFaceParams());
            detector.setDetectListener(this);
            // After a failed init the flag stays false, so no frame reaches the detector.
            if (!detector.init(this, new HashMap<String, String>())) {
                Logger.e("liveness detector init failed");
                sendResponseError(ResultCodes.ERROR_ALGORITHM_INIT, new Bundle());
                return;
            }
        }
        detecting = true;
        livenessLayout.startAction(0);
    }

    @Override
    public void onFrameDetected(long frameTimestamp, DetectFrame result) {
    }

    @Override
    public LivenessDetector.DetectType onDetectSuccess(DetectFrame detectFrame, LivenessDetector.DetectType currentAction) {
        // Cleared at once, before the posted answer runs, so no later frame is fed to the
        // detector.
        detecting = false;
        livenessLayout.postToUi(new Runnable() {
            @Override
            public void run() {
                livenessLayout.stopDetection();
                sendResponseSuccess(new Bundle());
            }
        });
        // Returned as the next action, so the detector is asked for no further action.
        return LivenessDetector.DetectType.DONE;
    }

    @Override
    public void onDetectFailed(final LivenessDetector.DetectFailedType failedType) {
        detecting = false;
        livenessLayout.postToUi(new Runnable() {
            @Override
            public void run() {
                livenessLayout.onVerifyFailed();
                // A timeout answers ERROR_TIMEOUT; every other failure type answers ERROR_UNKNOWN.
                sendResponseError(failedType == LivenessDetector.DetectFailedType.TIMEOUT
                        ? ResultCodes.ERROR_TIMEOUT : ResultCodes.ERROR_UNKNOWN, new Bundle());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is null when onCreate finished early without a session.
        if (livenessLayout != null) {
            livenessLayout.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Frames stop being fed before the layout is torn down.
        detecting = false;
        if (livenessLayout != null) {
            livenessLayout.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The base class's back handling is not called; the back key only answers the caller with
        // ERROR_CANCELLED.
        sendResponseError(ERROR_CANCELLED, new Bundle());
    }
}
