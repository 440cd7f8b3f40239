/*
 * Feeds a camera frame to a liveness detector and reports what it finds to a face recorder
 * callback. startDetect reads the image bytes, rotation and size from the auth params, records the
 * frame size as rotated, and passes the frame to the detector that the subclass supplies through
 * getDetector2. As that detector's listener, onFrameDetected copies one DetectFrame into a new
 * FaceDetectResult and hands it to the callback, provided the callback is a BaseFaceRecorder. The
 * instance initializer sets the auth type to BIO_FACE.
 */
package com.alibaba.security.biometrics.face;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.AuthProcessor;
import com.alibaba.security.biometrics.liveness.face.DetectFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.log.Logger;
import com.taobao.verify.Verifier;

/**
 * 人脸检测处理类
 *
 */
public abstract class FaceDetectProcessor extends AuthProcessor implements LivenessDetector.DetectListener {
    /**
     * Frame width and height as seen after rotation, overwritten on each startDetect call before
     * the detector is looked up.
     */
    protected int imageWidth;
    protected int imageHeight;

    public FaceDetectProcessor() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected boolean startDetect(AuthContext authContext) {
        try {

            byte[] bytes = authContext.getAuthParams().getByteArray("K_IMG_DATA");
            int rotation = authContext.getAuthParams().getInt("K_IMG_ROTATION");
            // rotated frames swap width and height
            if (rotation == 90 || rotation == 270) {
                // For example, a 640 by 480 buffer at rotation 90 gives imageWidth 480 and
                // imageHeight 640.
                imageHeight = authContext.getAuthParams().getInt("K_IMG_WIDTH");
                imageWidth = authContext.getAuthParams().getInt("K_IMG_HEIGHT");
            } else {
                imageWidth = authContext.getAuthParams().getInt("K_IMG_WIDTH");
                imageHeight = authContext.getAuthParams().getInt("K_IMG_HEIGHT");
            }
            // When no detector is returned, the call gives false without detecting, but the width
            // and height fields have already been updated.
            if (getDetector2(authContext) == null) {
                Log.e("FaceDetectProcessor", "getDetector() fail");
                return false;
            }


                // The detector gets the raw, unswapped K_IMG_WIDTH and K_IMG_HEIGHT together with
                // the rotation, not the swapped field values.
                getDetector2(authContext).doDetect(bytes, authContext.getAuthParams().getInt("K_IMG_WIDTH"),
                        authContext.getAuthParams().getInt("K_IMG_HEIGHT"),
                        rotation, authContext.getAuthParams());
                return true;

        } catch (final Exception e) {
            Log.e("FaceDetectProcessor", String.valueOf(e.getMessage()));
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void onFrameDetected(long frameTime, DetectFrame detectFrame) {

        if (this.authContext.getAuthCallback() != null && this.authContext.getAuthCallback() instanceof BaseFaceRecorder) {
            BaseFaceRecorder callback = (BaseFaceRecorder) this.authContext.getAuthCallback();
            FaceDetectResult faceDetectResult = new FaceDetectResult();
            if (detectFrame != null && detectFrame.getDetectInfo() != null) {
                // A negative quality, brightness or blur value counts as absent, so the result
                // keeps its default for that field.
                if (detectFrame.getDetectInfo().getFaceQuality() >= 0) {
                    faceDetectResult.setFaceQuality(detectFrame.getDetectInfo().getFaceQuality());
                }
                if (detectFrame.getDetectInfo().getBrightness() >= 0) {
                    faceDetectResult.setBrightness(detectFrame.getDetectInfo().getBrightness());
                }
                if (detectFrame.getDetectInfo().getGaussianBlur() >= 0) {
                    faceDetectResult.setGaussianBlur(detectFrame.getDetectInfo().getGaussianBlur());
                }
                faceDetectResult.setImageWidth(detectFrame.getImageWidth());
                faceDetectResult.setImageHeight(detectFrame.getImageHeight());

            }
            // Face count, position, size, success flag and error codes are filled in only when the
            // frame reports a face.
            if (detectFrame != null && detectFrame.hasFace()) {
                faceDetectResult.setFacesDetected(detectFrame.facesDetected());
                if (detectFrame.getFacePos() != null) {
                    faceDetectResult.setFacePosition(new RectF(detectFrame.getFacePos()));
                }
                if (detectFrame.getFaceSize() != null) {
                    faceDetectResult.setFaceSize(new Rect(detectFrame.getFaceSize()));
                }
                if (detectFrame.getExts() != null && detectFrame.getExts().containsKey("K_RESULT")) {
                    // A K_RESULT key that holds no boolean reads as false.
                    faceDetectResult.setSuccess(detectFrame.getExts().getBoolean("K_RESULT", false));
                    // On success the best image is the image data of the detector's first valid
                    // frame; getDetector2 is called up to three times here.
                    if (faceDetectResult.isSuccess() && getDetector2(this.authContext).getValidFrame() != null
                            && getDetector2(this.authContext).getValidFrame().size() > 0) {
                        faceDetectResult.setBestImageData(getDetector2(this.authContext).getValidFrame().get(0).getImageData());
                    }

                }
                if (detectFrame.getExts() != null && detectFrame.getExts().containsKey("K_ERRORCODE")) {
                    faceDetectResult.setErrors(detectFrame.getExts().getIntArray("K_ERRORCODE"));

                }
            }
            callback.onFaceDetected(this.authContext, faceDetectResult, detectFrame);

        }

    }

    @Override
    public LivenessDetector.DetectType onDetectSuccess(DetectFrame frame, LivenessDetector.DetectType currType) {

        return null;

    }

    @Override
    public void onDetectFailed(LivenessDetector.DetectFailedType failedType) {
        // Failures are only logged; the callback is not told.
        Logger.e("onDetectFailed");
    }

    /**
     * startDetect calls this twice per frame and onFrameDetected up to three times, so a null or
     * changing result affects each of those calls.
     */
    protected abstract LivenessDetector getDetector2(final AuthContext mAuthContext);

    {
        // Runs for every instance of any subclass, before the constructor body.
        authType = AuthContext.AuthType.BIO_FACE;
    }
}
