// Stand-in for the media capture SDK's camera (a device), on android.hardware.Camera: opens the camera facing the
// asked way (an error when the device has none), previews into the given texture, hands preview frames to the
// frame listener, switches between front and back, and tells its listeners of each step.
package com.alipay.xmedia.capture.biz.video.capture;

import android.content.Context;
import android.hardware.Camera;

import com.alipay.xmedia.capture.api.video.bean.CameraParam;
import com.alipay.xmedia.capture.api.video.bean.CameraResult;
import com.alipay.xmedia.capture.api.video.bean.PreviewFrameData;
import com.alipay.xmedia.capture.api.video.bean.PreviewResult;
import com.alipay.xmedia.capture.api.video.bean.Size;
import com.alipay.xmedia.capture.api.video.interf.APMCameraListener;
import com.alipay.xmedia.capture.api.video.interf.APMPreviewFrameListener;
import com.alipay.xmedia.capture.api.video.interf.APMPreviewListener;

public class CameraCapture {
    public static final int ERROR_NO_CAMERA = -1;
    public static final int ERROR_OPEN = -2;
    public static final int ERROR_NOT_OPEN = -3;

    private final Context context;
    private APMCameraListener cameraListener;
    private APMPreviewListener previewListener;
    private APMPreviewFrameListener frameListener;
    private CameraParam param;
    private Camera camera;
    private int cameraId = -1;
    private int facing;

    public CameraCapture(Context context) {
        this.context = context;
    }

    public void setCameraListener(APMCameraListener listener) {
        cameraListener = listener;
    }

    public void setPreviewListener(APMPreviewListener listener) {
        previewListener = listener;
    }

    public void setPreviewFrameListener(APMPreviewFrameListener listener) {
        frameListener = listener;
    }

    public Camera getCamera() {
        return camera;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public void openCamera(CameraParam param) {
        this.param = param;
        open(param.facing, false);
    }

    private void open(int wantedFacing, boolean switching) {
        CameraResult result = new CameraResult();
        result.facing = wantedFacing;
        result.switchCamera = switching;
        int id = findCamera(wantedFacing);
        if (id < 0) {
            if (cameraListener != null) {
                cameraListener.onCameraError(ERROR_NO_CAMERA, "no camera facing " + wantedFacing, result);
            }
            return;
        }
        try {
            camera = Camera.open(id);
            cameraId = id;
            facing = wantedFacing;
            if (param != null && param.surfaceTexture != null) {
                camera.setPreviewTexture(param.surfaceTexture);
            }
        } catch (Exception e) {
            camera = null;
            if (cameraListener != null) {
                cameraListener.onCameraError(ERROR_OPEN, String.valueOf(e.getMessage()), result);
            }
            return;
        }
        if (cameraListener != null) {
            cameraListener.onCameraOpen(camera, result);
        }
    }

    public void startPreview() {
        if (camera == null) {
            if (previewListener != null) {
                previewListener.onPreviewError(ERROR_NOT_OPEN, "camera not open");
            }
            return;
        }
        Camera.Size s = camera.getParameters().getPreviewSize();
        final Size size = param != null && param.previewSize != null ? param.previewSize
                : new Size(s == null ? 0 : s.width, s == null ? 0 : s.height);
        if (frameListener != null) {
            camera.setPreviewCallback((data, cam) -> {
                APMPreviewFrameListener l = frameListener;
                if (l != null) {
                    PreviewFrameData frame = new PreviewFrameData();
                    frame.mYUVData = data;
                    frame.mPreviewSize = size;
                    l.onPreviewFrameData(frame);
                }
            });
        }
        camera.startPreview();
        if (previewListener != null) {
            PreviewResult result = new PreviewResult();
            result.previewSize = size;
            result.curCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, result.curCameraInfo);
            previewListener.onPreviewBegin(camera, result);
        }
    }

    public void stopPreview() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        if (previewListener != null) {
            previewListener.onPreviewEnd(camera);
        }
    }

    public void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.release();
        camera = null;
        cameraId = -1;
        if (cameraListener != null) {
            cameraListener.onCameraRelease();
        }
    }

    /** Reopens on the other side and previews again. */
    public void switchCamera() {
        int other = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        boolean previewing = camera != null;
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        open(other, true);
        if (previewing && camera != null) {
            startPreview();
        }
    }
}
