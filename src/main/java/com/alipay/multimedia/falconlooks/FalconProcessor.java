/*
 * Connects camera preview frames and user settings (filter, material, beauty) to a BeautyRenderer
 * that runs on a separate GL thread. Each setter stores its value in a field and then posts a
 * message to the GL handler. The GL thread passes that message back to handleGLMessage, which
 * applies the stored value to the renderer. Picking a material runs on a worker task; a type-1
 * material turns this object into the camera's buffered preview callback, so NV21 frames reach the
 * renderer together with an orientation code. Picture capture is handed to
 * FalconTakePictureProcessor, which sends the decoded bitmap in through the GL handler and gets
 * the rendered result back through onBitmapResult.
 */
package com.alipay.multimedia.falconlooks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.material.APMaterialInfo;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.APDetectionResult;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.common.TaskScheduleManager;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.AppUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.Logger;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.OrientationDetector;

import java.util.ArrayList;
import java.util.List;

public class FalconProcessor implements Camera.PreviewCallback {
    private static final String TAG = "FalconProcessor";

    /**
     * Message codes posted to mGLHandler. handleGLMessage consumes these four and returns false
     * for any other code.
     */
    private static final int MSG_GL_SET_FILTER = 100;
    private static final int MSG_GL_SET_MATERIAL = 101;
    private static final int MSG_GL_SET_PICTURE = 102;
    private static final int MSG_GL_SET_BEAUTY = 103;

    private BeautyRenderer mBeautyRender;
    private FalconTakePictureProcessor mTakePictureProcessor;
    public static final int NO_FILTER = 0;
    /**
     * NO_FILTER together with an empty mMaterialId is the only state in which
     * isApplyMaterialOrFilter returns false.
     */
    private int mFilterId = NO_FILTER;
    private String mMaterialId = "";
    private Camera mCamera;

    /**
     * The preview size is read from the camera on the first buffer setup and reused on every later
     * setup, including after a camera switch. mBufSize is the NV21 frame size derived from it.
     */
    private Camera.Size mPreviewSize;
    private int mBufSize;
    private List<byte[]> mPreviewBuffers;
    /**
     * Records which camera already has the shared buffers queued, so a repeat setup on the same
     * camera does not queue them again.
     */
    private Camera mBufferedCamera;

    private APMaterialInfo mMaterialInfo;
    private SightCameraView.FaceDetectionListener mFaceDetectionListener;

    private Handler mGLHandler;
    /**
     * Written by setMaterial's worker task and read in handleFrameCallback. It decides whether
     * preview frames are copied into the renderer.
     */
    private boolean mFaceDetectedMaterial = false;
    /**
     * 270 for a front-facing camera and 90 otherwise. Assigned only in setupCameraInfo.
     */
    private int mOrientation = 90;
    /**
     * True for a front-facing camera. It chooses which range of orientation codes
     * getFalconOrientation returns.
     */
    private boolean mCameraFacing = false;
    private boolean mUseBeauty;
    /**
     * Main-looper handler, so face detection results reach the listener on the UI thread.
     */
    private Handler mUIHandler;
    /**
     * The camera id passed to the picture processor by takePicture.
     */
    private int mCameraId;

    public FalconProcessor() {
        Logger.D(TAG, "create FalconProcessor");
        mUIHandler = new Handler(Looper.getMainLooper());
        mTakePictureProcessor = new FalconTakePictureProcessor(this);
    }

    /**
     * should call this before other setting
     * @param beautyRender the falcon render
     * @param glHandler the falcon glthread handler
     */
    public void setBeautyRenderAndGlHandler(BeautyRenderer beautyRender, Handler glHandler) {
        Logger.D(TAG, "setBeautyRenderAndGlHandler beautyRender: " + beautyRender +  ", glHandler: " + glHandler);
        mBeautyRender = beautyRender;
        // The renderer is switched to video type before any setting is replayed to it.
        mBeautyRender.setType(BeautyRenderer.TYPE_VIDEO);
        mGLHandler = glHandler;
        mTakePictureProcessor.setBeautyRender(mBeautyRender);
        // Replays the stored settings now that the GL handler exists, because earlier setFilter
        // and setUseBeauty calls could not post to it. The material replay still does nothing
        // until setCamera has given a camera.
        setupPreSettings();
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setFilter(int filterId) {
        Logger.D(TAG, "setFilter filter: " + filterId);
        // The field is written before posting because the message carries no payload. When several
        // calls arrive quickly, every message applies the latest id.
        mFilterId = filterId;
        if (mGLHandler != null) mGLHandler.sendEmptyMessage(MSG_GL_SET_FILTER);
    }

    public void setMaterial(final String id) {
        Logger.D(TAG, "setMaterial id: " + id + ", camera: " + mCamera);
        // Without a camera the call is dropped entirely, so mMaterialId keeps its previous value.
        if (mCamera == null) {
            return;
        }
        TaskScheduleManager.get().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty id becomes "", which means no material. The lookup below still
                // runs with "".
                mMaterialId = (!TextUtils.isEmpty(id)) ? id : "";

                mMaterialInfo = AppUtils.getMaterialService().getMaterialInfo(mMaterialId);

                // Face detection is needed only for a non-empty id whose material type is 1. An
                // empty id gives false whatever type the lookup returns.
                mFaceDetectedMaterial = (!TextUtils.isEmpty(id)) && (1 == mMaterialInfo.type);

                if (mFaceDetectedMaterial) {
                    // Installs this object as the buffered preview callback, so frames flow into
                    // onPreviewFrame and then handleFrameCallback.
                    setupPreviewCallbackBuffer(mCamera, FalconProcessor.this);
                }

                if (mGLHandler != null) {
                    // Posted only after mMaterialInfo has been assigned, so the GL thread reads
                    // the new material path.
                    mGLHandler.sendEmptyMessage(MSG_GL_SET_MATERIAL);
                }
            }
        });

    }

    public void setFaceDetectionListener(SightCameraView.FaceDetectionListener listener) {
        Logger.D(TAG, "setFaceDetectionListener listener: " + listener);
        mFaceDetectionListener = listener;
    }

    public void setUseBeauty(boolean use) {
        Logger.D(TAG, "setUseBeauty use: " + use);
        mUseBeauty = use;
        // Unlike the filter message, the boolean travels boxed in msg.obj, so each message applies
        // the value it was sent with.
        if (mGLHandler != null) mGLHandler.obtainMessage(MSG_GL_SET_BEAUTY, use).sendToTarget();
    }

    /**
     * 当相机发生切换时调用
     * @param camera camera
     * @param cameraId camera id
     * @param cameraParams camera params
     */
    public void onCameraSwitch(Camera camera, int cameraId, CameraParams cameraParams){
        Logger.D(TAG, "onCameraSwitch camera: " + camera + ", cameraId: " + cameraId + ", params: " + cameraParams);
        long cost = System.currentTimeMillis();
        // The facing must be refreshed on every switch so that getFalconOrientation picks the
        // right code range. mCameraId is later used by takePicture.
        mCamera = camera;
        setupCameraInfo(cameraId);
        mCameraId = cameraId;
        Logger.D(TAG, "onCameraSwitch cost: " + (System.currentTimeMillis() - cost));
    }

    public void setupPreSettings() {
        setFilter(mFilterId);
        setMaterial(mMaterialId);
        setUseBeauty(mUseBeauty);
        Logger.D(TAG, "setupPreSettings filterId: " + mFilterId + ", materialId: " + mMaterialId + ", useBeauty: " + mUseBeauty);
    }

    private void setupCameraInfo(int cameraId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // If getCameraInfo throws, the previous facing and orientation are kept and the error
            // is only logged.
            mCameraFacing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            mOrientation = mCameraFacing ? 270 : 90;
            Logger.D(TAG, "setupCameraInfo mOrientation: " + mOrientation);
        } catch (Exception e) {
            Logger.D(TAG, "setupCameraInfo exp: " + e.toString());
        }
    }

    public void setupPreviewCallbackBuffer(Camera camera, Camera.PreviewCallback cb) {
        Logger.D(TAG, "setupPreviewCallbackBuffer start! cb: " + cb +", camera: " + camera);
        if (camera == null) {
            return;
        }
        // useCache stays true when an earlier call already filled mPreviewSize and mBufSize; those
        // values are reused instead of querying the camera.
        boolean useCache = true;
        if (mPreviewSize == null) {
            useCache = false;
            try {
                // getParameters throws a RuntimeException on a camera that has been released or is
                // in a bad state. In that case no callback is registered.
                Camera.Parameters params = camera.getParameters();
                mPreviewSize = params.getPreviewSize();
            } catch (RuntimeException e) {
                Logger.E(TAG, e, "setupPreviewCallbackBuffer exp");
                return;
            }
            if (mPreviewSize != null) {
                Logger.D(TAG, "setupPreviewCallbackBuffer previewSize: "
                        + mPreviewSize.width + "x" + mPreviewSize.height);
                // NV21 uses 12 bits per pixel. For example, 1280x720 gives 1280*720*12/8 =
                // 1,382,400 bytes per buffer.
                mBufSize = mPreviewSize.width * mPreviewSize.height
                        * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            }
        }

        setupPreviewBuffer(camera, cb, useCache);
        Logger.D(TAG, "setupPreviewCallbackBuffer end, by cache: " + useCache);
    }

    private void setupPreviewBuffer(Camera camera, Camera.PreviewCallback cb, boolean useCache) {
        // Buffers are queued to each camera only on its first setup. After that,
        // handleFrameCallback keeps handing them back.
        if (!useCache || camera != mBufferedCamera) {
            // A first setup or a different camera always queues the shared buffers. The same
            // camera with a cached size skips this and only re-registers the callback.
            addPreviewBuffer(camera);
            mBufferedCamera = camera;
        }
        try {
            // A failure here is only logged. Frames then do not arrive, but the caller is not
            // told.
            camera.setPreviewCallbackWithBuffer(cb);

        } catch (Exception exp) {
            Logger.E(TAG, "setPreviewCallbackWithBuffer exp:", exp);
        }
    }

    private void addPreviewBuffer(Camera camera) {
        // Three buffers are allocated once, using the mBufSize of that moment, and the same arrays
        // are handed to every camera.
        if (mPreviewBuffers == null) {
            mPreviewBuffers = new ArrayList<byte[]>(3);
            for (int i = 0; i < 3; i++) {
                mPreviewBuffers.add(new byte[mBufSize]);
            }
        }
        for (byte[] buf : mPreviewBuffers) {
            camera.addCallbackBuffer(buf);
        }
    }

    // maps the device orientation to the falcon engine orientation code
    private int getFalconOrientation() {
        Context context = AppUtils.getApplicationContext();
        OrientationDetector orientationDetector = OrientationDetector.getInstance(context);
        // The device orientation in degrees. Any value other than 90, 180 or 270 falls to the
        // default code. For example, a front camera at 180 returns 1002, and a back camera at 270
        // returns 1007.
        int orientation = orientationDetector.getDevOrientation();
        if(mCameraFacing){
            switch (orientation) {
                case 90:
                    return 1004;
                case 180:
                    return 1002;
                case 270:
                    return 1003;
                default:
                    return 1001;
            }
        } else {
            switch (orientation) {
                case 90:
                    return 1008;
                case 180:
                    return 1006;
                case 270:
                    return 1007;
                default:
                    return 1005;
            }
        }
    }

    /**
     * Called for each preview frame. It optionally feeds the frame to the renderer and always
     * gives a buffer back to the camera.
     */
    public void handleFrameCallback(byte[] data, Camera camera, Camera.Size previewSize) {
        if (mBeautyRender == null) {
            Logger.D(TAG, "handleFrameCallback mBeautyRender is null");
        }

        // 如果使用到了人脸识别的贴纸，则需要向引擎传递NV21的数据流
        if (mFaceDetectedMaterial) {
            if (mBeautyRender != null && data != null) {
                // The frame is handed to the renderer before the array is returned to the camera
                // below, which will refill it.
                mBeautyRender.setYUVFrame(data, previewSize.width, previewSize.height, getFalconOrientation());
            }
        }

        // With a buffered callback the camera fills only buffers that are queued, so every frame
        // must give one back. A null or wrong-sized array is replaced by a fresh mBufSize array,
        // which keeps the pool at the same count.
        if (data == null || data.length != mBufSize) {
            camera.addCallbackBuffer(new byte[mBufSize]);
        } else {
            camera.addCallbackBuffer(data);
        }
    }

    public void takePicture(SightCameraView.TakePictureListener listener,
                            Looper callbackLooper, CameraParams params,
                            APTakePictureOption option, Rect cropRect) {
        if (mBeautyRender != null) {
            // The renderer is told the capture button was pressed before the capture starts.
            mBeautyRender.clickTakePicBtn(true);
        }
        try {
            // Any Throwable from the capture is reported to the listener as onPictureProcessError
            // with code 1 and null data.
            mTakePictureProcessor.takePicture(mCamera, mCameraId, listener, callbackLooper, params, option, cropRect);
        } catch (Throwable throwable) {
            Logger.E(TAG, throwable, "takePicture error!"
                    + " listener: " + listener + ", looper: " + callbackLooper + ", params: " + params);
            if (listener != null) {
                listener.onPictureProcessError(1, null);
            }
        }
    }

    public boolean handleGLMessage(Message msg) {
        // Called on the GL thread for messages from mGLHandler. It returns true only for the four
        // codes this class posts.
        switch(msg.what) {
            case MSG_GL_SET_FILTER:
                if (mBeautyRender != null)
                    mBeautyRender.setFilter(mFilterId);
                return true;

            case MSG_GL_SET_MATERIAL:
                if (mBeautyRender != null)
                    mBeautyRender.setMaterialPath(mMaterialInfo.materialPath);
                return true;

            case MSG_GL_SET_PICTURE:
                // msg.obj is the bitmap posted by setTakenPictureToFalcon.
                mTakePictureProcessor.handleSetPicture((Bitmap) msg.obj);
                return true;

            case MSG_GL_SET_BEAUTY:
                if (mBeautyRender != null)
                    mBeautyRender.setBeautyOn((Boolean) msg.obj);
                return true;
        }
        return false;
    }

    public void onResult(int code) {
        // Called with a face detection result code. The code is wrapped and posted to the main
        // thread; when no listener is set it is only logged.
        Logger.D(TAG, "onFaceDetectionResult: "+code);
        if (mFaceDetectionListener != null) {
            final APDetectionResult result = new APDetectionResult();
            result.code = code;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener field is read again when the post runs, not when it is queued.
                    mFaceDetectionListener.onFaceDetection(result);
                }
            });
        }
    }

    /**
     * for GL to call
     */
    public void onBitmapResult(Bitmap bitmap) {
        // The picture processor pairs this result with its oldest queued request.
        mTakePictureProcessor.onHandleProcessBitmapFinish(bitmap);
    }

    public boolean isApplyMaterialOrFilter() {
        // Returns true when either a filter is selected or a material id is set.
        return !(mFilterId == NO_FILTER && TextUtils.isEmpty(mMaterialId));
    }

    public void setTakenPictureToFalcon(Bitmap bitmap) {
        // Hands the bitmap to the GL thread, where handleGLMessage passes it to the picture
        // processor. This needs mGLHandler to have been set.
        mGLHandler.obtainMessage(MSG_GL_SET_PICTURE, bitmap).sendToTarget();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Uses the cached mPreviewSize as the frame size for every frame.
        handleFrameCallback(data, camera, mPreviewSize);
    }
}
