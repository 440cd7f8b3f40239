/*
 * Drives one Android legacy camera through a lazily created shared instance. openCamera(Context)
 * picks the back camera in rotation mode and the front camera otherwise, then opens it.
 * startPreview then reads the parameters, chooses picture and preview sizes for the given rate,
 * sets orientation and focus, binds the surface and starts preview. takePicture sends JPEG bytes
 * to a listener and restarts preview, and stopCamera releases the device. Failures reach the
 * listener as onError(1014); stopCamera clears that listener, so setListener must be called again
 * before reuse.
 */
package com.alibaba.security.biometrics.face.auth.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.build.CameraListener;
import com.alibaba.security.biometrics.build.CameraPictureListener;
import com.alibaba.security.biometrics.build.CameraSizeSelector;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.util.LogUtil;

import java.util.List;

/**
 * 摄像头管理器
 */
@SuppressLint("InlinedApi")
public class CameraMgr {

    public static String KEY_EXPECTWIDTH = "KEY_EXPECTWIDTH";
    public static String KEY_EXPECTHEIGHT = "KEY_EXPECTHEIGHT";
    private static final String TAG = "CameraMgr";
    private CameraListener mAndroidCameraListener;
    private Camera mCamera;
    private CameraPictureListener mCameraPictureCallback;
    protected Context context;
    private static CameraMgr mCameraInterface;
    /**
     * Focus mode chosen by startPreview: 0 means none was found, 1 means auto focus is supported,
     * 2 means continuous video focus was set in the parameters.
     */
    private int mFocusMode;
    /**
     * Set only after a successful startPreview and cleared by stopCamera. It blocks a second
     * startPreview and lets takePicture run.
     */
    private boolean isPreviewing = false;
    /**
     * Parameters last read from the camera by startPreview or getCameraParams. They are kept after
     * stopCamera, so the preview size getters still report the last size.
     */
    private Camera.Parameters mParams;
    private Camera.Size pictureSize;
    private Camera.Size previewSize;
    /**
     * Index from the facing search, or -1 when no matching camera exists.
     */
    private int cameraId;
    /**
     * Rate of the running preview, or -1 while no preview runs.
     */
    private float mPreviwRate = -1f;
    //默认摄像头的宽高
    private int expectWidth = 1280;
    private int expectHeight = 720;

    /**
     * Private, so instances come only from getInstance.
     */
    private CameraMgr() {
    }

    // call stopCamera first, then dismiss
    public static void dismiss() {
        LogUtil.debug(TAG, "[dismiss] start ...");
        if (mCameraInterface != null) {
            mCameraInterface.stopCamera();
            mCameraInterface.setListener(null);
            mCameraInterface.context = null;
            mCameraInterface = null;
        }
        LogUtil.debug(TAG, "[dismiss] ... end");
    }

    /**
     * Returns -1 on SDK 8 or lower, where camera facing info cannot be queried, or when no back
     * camera exists.
     */
    private int findBackFacingCamera() {
        LogUtil.debug(TAG, "[findBackFacingCamera] start ...");
        int cameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            cameraId = findFacingCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        LogUtil.debug(TAG, "[findBackFacingCamera] ... end --cameraId: " + cameraId);
        return cameraId;
    }

    /**
     * Returns the first index whose facing matches. With back at 0 and front at 1, asking for
     * front returns 1; with no match it returns -1.
     */
    private int findFacingCamera(int facing) {
        LogUtil.debug(TAG, "[findFacingCamera] start ...");
        int cameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    LogUtil.i("Camera found " + facing);
                    cameraId = i;
                    break;
                }
            }
        }
        LogUtil.debug(TAG, "[findFacingCamera] ... end --cameraId: " + cameraId);
        return cameraId;
    }

    private int findFrontFacingCamera() {
        LogUtil.debug(TAG, "[findFrontFacingCamera] start ...");
        int cameraId = -1;
        if (Build.VERSION.SDK_INT > 8) {
            cameraId = findFacingCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        LogUtil.debug(TAG, "[findFrontFacingCamera] ... end --cameraId: " + cameraId);
        return cameraId;
    }

    public static synchronized CameraMgr getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraMgr();
        }
        return mCameraInterface;
    }

    /**
     * A null result or any Throwable leaves mCamera unusable and reports 1014, so later calls that
     * check mCamera do nothing.
     */
    private void openCamera(int id) {
        LogUtil.debug(TAG, "[openCamera] start ... --cameraId: " + id);
        try {
            mCamera = Camera.open(id);
            if (mCamera == null) {
                if (mAndroidCameraListener != null) {
                    mAndroidCameraListener.onError(1014);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.getInstance().reportException(e);
            if (mAndroidCameraListener != null) {
                mAndroidCameraListener.onError(1014);
            }
        }
        LogUtil.debug(TAG, "[openCamera] ... end");
    }

    /**
     * Precondition: mParams was just loaded by startPreview. The selector receives the supported
     * sizes, the rate and 600, and its choice is written into mParams.
     */
    private void setPictureSize(float previewRate) {
        LogUtil.debug(TAG, "[setPictureSize] start ... --previewRate: " + previewRate);

        if (mParams != null) {
            pictureSize =
                    CameraSizeSelector.getInstance().selectPictureSize(mParams.getSupportedPictureSizes(), previewRate,
                            600);
            mParams.setPictureSize(pictureSize.width, pictureSize.height);
        }
        LogUtil.debug(TAG, "[setPictureSize] ... end");
    }

    /**
     * Same pattern as setPictureSize, passing 540 and 300 to the selector along with the rate. The
     * chosen size is also kept in previewSize.
     */
    private void setPreviewSize(float previewRate) {
        LogUtil.debug(TAG, "[setPreviewSize] start ... --previewRate: " + previewRate);
        if (mParams != null) {
            previewSize =
                    CameraSizeSelector.getInstance().selectPreviewSize(mParams.getSupportedPreviewSizes(),
                            previewRate, 540, 300);
            int width = previewSize.width;
            int height = previewSize.height;
            mParams.setPreviewSize(width, height);
        }
        LogUtil.debug(TAG, "[setPreviewSize] ... end");
    }

    /**
     * Only mode 1 starts a one-shot focus, whose result is just logged. Mode 2 already focuses
     * continuously, and mode 0 does nothing. Call this after startPreview has set the mode and
     * while the camera is open.
     */
    public void autoFocus() {
        LogUtil.debug(TAG, "[autoFocus] start ... --mFocusMode: " + mFocusMode);
        if (mFocusMode == 1) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    LogUtil.d("onAutoFocus:" + success);
                }
            });
        } else if (mFocusMode == 2) {
        }
        LogUtil.debug(TAG, "[autoFocus] ... end");
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Refreshes the cached mParams as a side effect, so the preview size getters reflect the
     * camera's current state. Returns null when no camera is open.
     */
    public Camera.Parameters getCameraParams() {
        if (mCamera != null) {
            mParams = mCamera.getParameters();
            return mParams;
        }
        return null;
    }

    public int getExpectHeight() {
        return expectHeight;
    }

    public int getExpectWidth() {
        return expectWidth;
    }

    /**
     * Returns 0 until parameters have been read at least once.
     */
    public int getPreviewHeight() {
        if (mParams != null) {
            return mParams.getPreviewSize().height;
        }
        return 0;
    }

    public int getPreviewWidth() {
        if (mParams != null) {
            return mParams.getPreviewSize().width;
        }
        return 0;
    }

    /**
     * The context is kept for the orientation math in startPreview. When no camera is found, each
     * camera's facing and orientation are logged before 1014 is reported.
     */
    public void openCamera(Context context) {
        LogUtil.debug(TAG, "[openCamera] start ...");
        this.context = context;
        if (DisplayUtil.isRotationMode()) {
            cameraId = findBackFacingCamera();
        } else {
            cameraId = findFrontFacingCamera();
        }

        if (cameraId != -1) {
            openCamera(cameraId);
        } else {
            LogUtil.debug(TAG, "... open camera fail");
            LogUtil.debug(TAG, "... Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
            int num = Camera.getNumberOfCameras();
            for (int i = 0; i < num; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                LogUtil.debug(TAG, "... Camera:" + i +
                        "face(b:0, f:1)=" + info.facing +
                        ", oriention=" + info.orientation + " [" + info + "]");
            }
            if (mAndroidCameraListener != null) {
                mAndroidCameraListener.onError(1014);
            }
        }
        LogUtil.debug(TAG, "[openCamera] ... end");
    }

    public void setExpectHeight(int expectHeight) {
        this.expectHeight = expectHeight;
    }

    public void setExpectWidth(int expectWidth) {
        this.expectWidth = expectWidth;
    }

    /**
     * stopCamera sets this back to null, so set it again after each stop.
     */
    public void setListener(CameraListener androidCameraListener) {
        mAndroidCameraListener = androidCameraListener;
    }

    /**
     * Does nothing when no camera is open. A RuntimeException from the camera is turned into
     * onError(1014).
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        LogUtil.debug(TAG, "[setPreviewCallback] start ...");
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(previewCallback);
            } catch (RuntimeException e) {
                if (mAndroidCameraListener != null) {
                    mAndroidCameraListener.onError(1014);
                }
            }
        }
        LogUtil.debug(TAG, "[setPreviewCallback] ... end");
    }

    /**
     * Does nothing while a preview is running or no camera is open. On any failure it returns
     * early, leaving isPreviewing false so the call can be retried.
     */
    public void startPreview(SurfaceHolder surfaceHolder, float previewRate) {
        LogUtil.debug(TAG, "[startPreview] start ... --previewRate: " + previewRate);
        if (!isPreviewing) {
            if (mCamera != null) {
                try {
                    mParams = mCamera.getParameters();
                } catch (Exception e) {
                    if (mAndroidCameraListener != null) {
                        mAndroidCameraListener.onError(1014);
                    }
                    return;
                }
                // Pictures are JPEG, which matches the JPEG-only callback used by takePicture.
                mParams.setPictureFormat(ImageFormat.JPEG);
                setPictureSize(previewRate);
                setPreviewSize(previewRate);

                // Stores the capture rotation in shared DisplayUtil state for other code to read.
                DisplayUtil.captureRotation = DisplayUtil.getCaptureRotation(context, cameraId);

                // The flag is true in non-rotation mode, which is the front-camera case chosen in
                // openCamera(Context).
                boolean displayOrientation = false;
                if (!DisplayUtil.isRotationMode()) {
                    displayOrientation = true;
                }

                LogUtil.debug(TAG, "... run display --DisplayUtil.getDisplayOrientation"
                        + DisplayUtil.getDisplayOrientation(context, displayOrientation, cameraId)
                        + " --getCaptureRotation="
                        + DisplayUtil.getCaptureRotation(context, cameraId));
                mCamera.setDisplayOrientation(DisplayUtil.getDisplayOrientation(context, displayOrientation, cameraId));

                // Continuous video focus is preferred and written into the parameters. Auto focus
                // is only recorded as mode 1 and is triggered later through autoFocus.
                List<String> focusModes = mParams.getSupportedFocusModes();
                if (focusModes != null) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        mFocusMode = 2;
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        mFocusMode = 1;
                    }
                }
                // The parameters must be applied before the surface is bound and preview starts.
                // The listener hears onPreviewStarted only after all three succeed.
                try {
                    mCamera.setParameters(mParams);
                    mCamera.setPreviewDisplay(surfaceHolder);
                    mCamera.startPreview();
                    LogUtil.debug(TAG, "... paramsAfter: " + mCamera.getParameters().flatten());
                    if (mAndroidCameraListener != null) {
                        mAndroidCameraListener.onPreviewStarted();
                    }
                } catch (Exception e) {
                    // Clears previewSize so no stale size stays visible after a failed start.
                    previewSize = null;
                    LogUtil.error(TAG, e);
                    if (mAndroidCameraListener != null) {
                        mAndroidCameraListener.onError(1014);
                    }
                    return;
                }
                // These flags are set only on success, after the try block.
                isPreviewing = true;
                mPreviwRate = previewRate;
            }
            LogUtil.debug(TAG, "[startPreview] ... end");
        }
    }

    /**
     * The listener is cleared first, so no callbacks fire during teardown. The finally block
     * releases the camera and resets the flags even if stopPreview throws, and the nulled mCamera
     * makes later calls no-ops.
     */
    public void stopCamera() {
        LogUtil.debug(TAG, "[stopCamera] start ...");
        mAndroidCameraListener = null;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setOneShotPreviewCallback(null);
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                LogUtil.error(TAG, e);
            } finally {
                isPreviewing = false;
                mPreviwRate = -1f;
                try {
                    mCamera.release();
                } catch (Exception e) {
                    LogUtil.error(TAG, e);
                }
                mCamera = null;
            }
        }
        LogUtil.debug(TAG, "[stopCamera] ... end");
    }

    /**
     * Ignored unless a preview is running. The callback is kept in a field, so a second call
     * before the first picture arrives replaces it. Exceptions are only logged and not passed to
     * the listener.
     */
    public void takePicture(CameraPictureListener callback) {
        LogUtil.debug(TAG, "[takePicture] start ...");
        if (isPreviewing && (mCamera != null)) {
            mCameraPictureCallback = callback;
            try {
                mCamera.takePicture(null, null, mJpegPictureCallback);
            } catch (Exception e) {
                LogUtil.error(TAG, e);
            }
        }
        LogUtil.debug(TAG, "[takePicture] ... end");
    }

    /**
     * Receives only the JPEG data, because takePicture passes null for the shutter and raw
     * callbacks. The camera halts preview after taking a picture, so preview is restarted here and
     * isPreviewing is marked true again.
     */
    private Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            LogUtil.debug(TAG, "... run pictureCallback.onPictureTaken");
            if (mCameraPictureCallback != null) {
                mCameraPictureCallback.onPictureTaken(data);
            }
            mCamera.stopPreview();
            mCamera.startPreview();
            isPreviewing = true;
        }
    };
}
