/*
 * Connects a camera capture library to the WebRTC VideoCapturer interface. initialize must run
 * before startCapture: it stores the context, observer and SurfaceTextureHelper, and it creates
 * the CameraCapture with its camera and preview listeners. startCapture opens the camera, previews
 * into the helper's surface texture and listens for texture frames. Each frame is wrapped with a
 * computed rotation and posted to one static handler thread, which hands it to the observer and
 * then releases it. The camera listener turns open, error and release events into observer start
 * or stop calls and camera-switch results. The preview listener records the size and sensor
 * orientation that later frames depend on.
 */
package com.alipay.mobile.artvc.alipayCapturer;

import alipay.webrtc.Camera1Enumerator;
import alipay.webrtc.CameraEnumerationAndroid;
import alipay.webrtc.CameraVideoCapturer;
import alipay.webrtc.NV21Buffer;
import alipay.webrtc.RendererCommon;
import alipay.webrtc.SurfaceTextureHelper;
import alipay.webrtc.VideoCapturer;
import alipay.webrtc.VideoFrame;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import com.alipay.mobile.artvc.log.Log;
import com.alipay.xmedia.capture.api.video.bean.CameraParam;
import com.alipay.xmedia.capture.api.video.bean.CameraResult;
import com.alipay.xmedia.capture.api.video.bean.ParamterRange;
import com.alipay.xmedia.capture.api.video.bean.PreviewFrameData;
import com.alipay.xmedia.capture.api.video.bean.PreviewResult;
import com.alipay.xmedia.capture.api.video.bean.Size;
import com.alipay.xmedia.capture.api.video.interf.APMCameraListener;
import com.alipay.xmedia.capture.api.video.interf.APMPreviewFrameListener;
import com.alipay.xmedia.capture.api.video.interf.APMPreviewListener;
import com.alipay.xmedia.capture.api.video.interf.APMRangeSelector;
import com.alipay.xmedia.capture.biz.video.capture.CameraCapture;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.log.APMLogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlipayCameraCapturer implements VideoCapturer {
    private static final String TAG = "Alipay_CameraCapturer";
    /**
     * Started once in the static block and shared by every instance; all frames reach the observer
     * on this thread.
     */
    private static HandlerThread  handlerThread = new HandlerThread("alipay_camera_capture_thread");
    private static Handler handler;

    private Context context;
    private CameraVideoCapturer.CameraEventsHandler eventsHandler = null;
    private CapturerObserver capturerObserver = null;
    private SurfaceTextureHelper surfaceTextureHelper;

    private CameraCapture cameraCapture = null;

    private int previewWidth;
    private int previewHeight;
    private int cameraOrientation;
    /**
     * Chooses the lens in startCapture and drives mirroring and the orientation sign; it is
     * updated when a switch completes.
     */
    private boolean frontCamera = false;
    /**
     * Cleared by startCapture so onFirstFrameAvailable fires once per capture session.
     */
    private boolean frameRendered = false;

    private CameraVideoCapturer.CameraSwitchHandler switchEventsHandler = null;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private APMCameraListener apmCameraListener = new APMCameraListener() {
        @Override
        public void onCameraError(int errNo, String reason, CameraResult cameraResult) {
            Log.I(TAG, "onCameraError, " + errNo + ", " + reason);
            if (null != eventsHandler) {
                eventsHandler.onCameraError("code = " + errNo + ", message = " + reason);
            }

            // A failed switch goes only to the switch handler; any other failure is reported as
            // onCapturerStarted(false).
            if (cameraResult.switchCamera) {
                if (null != switchEventsHandler) {
                    switchEventsHandler.onCameraSwitchError("code = " + errNo + ", message = " + reason);
                }
            } else {
                if (null != capturerObserver) {
                    capturerObserver.onCapturerStarted(false);
                }
            }
        }

        @Override
        public void onCameraOpen(Camera camera, CameraResult cameraResult) {
            Log.I(TAG, "onCameraOpen: " + camera + ", "
                    + ((null != cameraResult) ? ("isSwitch = " + cameraResult.switchCamera + ", isFacing = " + cameraResult.facing) : "")
            );

            // After a successful switch, frontCamera is updated so later frames use the new lens's
            // mirroring and rotation; a first open reports onCapturerStarted(true) instead.
            if(cameraResult.switchCamera) {
                if (null != switchEventsHandler) {
                    switchEventsHandler.onCameraSwitchDone(cameraResult.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                }

                frontCamera = (cameraResult.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                if(null != capturerObserver) {
                    capturerObserver.onCapturerStarted(true);
                }
            }
        }

        @Override
        public void onCameraRelease() {
            Log.I(TAG, "onCameraRelease");
            if (null != capturerObserver) {
                capturerObserver.onCapturerStopped();
            }
        }
    };

    /**
     * Texture buffers are sized from previewWidth and previewHeight, not the size requested in
     * startCapture, so onPreviewBegin must run before frames arrive for them to carry real
     * dimensions.
     */
    private APMPreviewListener apmPreviewListener = new APMPreviewListener() {
        @Override
        public void onPreviewBegin(Camera camera, PreviewResult previewResult) {
            Log.I(TAG, "onPreviewBegin, " + ((null != previewResult) ?
                    (previewResult.previewSize + ", " + previewResult.curCameraInfo.orientation) : ""));

            previewWidth = previewResult.previewSize.width;
            previewHeight = previewResult.previewSize.height;
            cameraOrientation = previewResult.curCameraInfo.orientation;
        }

        @Override
        public void onPreviewEnd(Camera camera) {
            Log.I(TAG, "onPreviewEnd");
        }

        @Override
        public void onPreviewError(int errNo, String reason) {
            Log.I(TAG, "onPreviewError, " + errNo + ", " + reason);
        }
    };

    private APMLogger apmLogger = new APMLogger() {
        @Override
        public void d(String s, String s1) {
            Log.D(s, s1);
        }

        @Override
        public void e(String s, String s1) {
            Log.E(s, s1);
        }

        @Override
        public void e(String s, String s1, Throwable throwable) {
            Log.E(s, throwable, s1);
        }

        @Override
        public void i(String s, String s1) {
            Log.I(s, s1);
        }

        @Override
        public void p(String s, String s1) {
            Log.I(s, s1);
        }

        @Override
        public void v(String s, String s1) {
            Log.V(s, s1);
        }

        @Override
        public void w(String s, String s1) {
            Log.W(s, s1);
        }
    };

    public AlipayCameraCapturer(CameraVideoCapturer.CameraEventsHandler handler, boolean frontCamera) {
        this.eventsHandler = handler;
        this.frontCamera = frontCamera;
    }

    private String Matric2String(float[] matrix) {
        String ret = "matric\n";
        int cnt = 0;
        while(cnt < matrix.length) {
            ret += ", " + matrix[cnt++];
            if(cnt % 4 == 0) {
                ret += "\n";
            }
        }

        return ret;
    }

    /**
     * Converts the display's rotation constant into degrees; an unrecognised value is treated as
     * 0.
     */
    private int getDeviceOrientation() {
        int orientation;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            case Surface.ROTATION_0:
            default:
                orientation = 0;
                break;
        }
        return orientation;
    }

    /**
     * Example: a back camera with sensor orientation 90 on a display rotated 90 gives (90 + 270) %
     * 360 = 0. With the display at 0 it gives (90 + 360) % 360 = 90. A front camera with sensor
     * orientation 270 at 90 gives (270 + 90) % 360 = 0.
     */
    private int getFrameOrientation() {
        int rotation = getDeviceOrientation();
        // The back camera uses the inverse of the device rotation, while the front camera adds it
        // directly; the modulo then keeps the result within 0 to 359.
        if (!frontCamera) {
            rotation = 360 - rotation;
        }
        return (cameraOrientation + rotation) % 360;
    }

    private void listenForBytebufferFrames() {
        if (null != cameraCapture) {
            cameraCapture.setPreviewFrameListener(new APMPreviewFrameListener(){
                @Override
                public void onPreviewFrameData(PreviewFrameData previewFrameData) {
                    Log.I(TAG, "onPreviewFrameData");

                    final long timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());

                    final int width = previewFrameData.mPreviewSize.width;
                    final int height = previewFrameData.mPreviewSize.height;

                    final NV21Buffer nv21Buffer =
                            new NV21Buffer(previewFrameData.mYUVData, width, height, null /* releaseCallback */);
                    final VideoFrame frame = new VideoFrame(nv21Buffer, getFrameOrientation(), timestampNs);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            capturerObserver.onFrameCaptured(frame);
                            frame.release();
                        }
                    });

                    if (!frameRendered) {
                        if(null != eventsHandler) {
                            eventsHandler.onFirstFrameAvailable();
                        }
                        frameRendered = true;
                    }
                }
            });
        } else {
            Log.E(TAG, "listenForBytebufferFrames failed, cameraCapture == null");
        }
    }

    /**
     * Registers the per-frame callback on the SurfaceTextureHelper. If registration throws,
     * listening is stopped again so the helper is not left half set up.
     */
    private void listenForTextureFrames() {
        if (null != surfaceTextureHelper) {
            try {
                surfaceTextureHelper.startListening(new SurfaceTextureHelper.OnTextureFrameAvailableListener() {
                    @Override
                    public void onTextureFrameAvailable(
                            int oesTextureId, float[] transformMatrix, long timestampNs) {
                        // Rotation is read per frame, so a switch or device turn mid-session takes
                        // effect on the next frame.
                        final int rotation = getFrameOrientation();
                        if (frontCamera) {
                            // Mirror front camera frames horizontally.
                            transformMatrix =
                                    RendererCommon.multiplyMatrices(transformMatrix, RendererCommon.horizontalFlipMatrix());
                        }

                        // The Android matrix form of the (possibly mirrored) transform is embedded
                        // in the buffer, so consumers sample the texture correctly without knowing
                        // the lens.
                        final VideoFrame.TextureBuffer buffer =
                                surfaceTextureHelper.createTextureBuffer(previewWidth, previewHeight,
                                        RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix));
                        final VideoFrame frame = new VideoFrame(buffer, rotation, timestampNs);
                        // Delivery happens on the shared handler thread, and the frame is released
                        // right after onFrameCaptured, so an observer that keeps a frame must
                        // retain it itself.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                capturerObserver.onFrameCaptured(frame);
                                frame.release();
                            }
                        });

                        if (!frameRendered) {
                            if(null != eventsHandler) {
                                eventsHandler.onFirstFrameAvailable();
                            }
                            frameRendered = true;
                        }
                    }
                });
            } catch (Exception e) {
                Log.E(TAG, "listenForTextureFrames failed, " + e.getMessage());
                surfaceTextureHelper.stopListening();
            }
        } else {
            Log.E(TAG, "listenForTextureFrames failed, surfaceTextureHelper == null");
        }
    }

    /**
     * Arguments are ignored; size and frame rate change only through a new startCapture.
     */
    @Override
    public void changeCaptureFormat(int i, int i1, int i2) {
        Log.I(TAG, "not support currently");
    }

    /**
     * Only stops capture; the static handler thread keeps running for other instances.
     */
    @Override
    public void dispose() {
        Log.I(TAG, "dispose");
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            stopCapture();
        } catch (InterruptedException e) {
            Log.E(TAG, "dispose, exception = " + e.getMessage());
        }
    }

    /**
     * Must precede startCapture and switchCamera: it creates the CameraCapture those calls use and
     * stores the helper whose surface texture receives the preview.
     */
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        Log.I(TAG, "initialize");
        this.context = context;

        // init biz logger
        AppUtils.registerMediaService(APMLogger.class, apmLogger);
        AppUtils.setApplicationContext(this.context);

        this.capturerObserver = capturerObserver;

        // init camera capture
        cameraCapture = new CameraCapture(context);
        cameraCapture.setCameraListener(apmCameraListener);
        cameraCapture.setPreviewListener(apmPreviewListener);

        this.surfaceTextureHelper = surfaceTextureHelper;
    }

    @Override
    public boolean isScreencast() {
        Log.I(TAG, "isScreencast");
        return false;
    }

    /**
     * Requested width and height are used for both preview and picture size, and framerate feeds
     * the fps range selector below.
     */
    @Override
    public void startCapture(int width, int height, final int framerate) {
        Log.I(TAG, "startCapture, " + width + ", " + height + ", " + framerate);

        frameRendered = false;

        CameraParam.Builder builder = CameraParam.newIns();
        builder.facing(frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        builder.previewSize(new Size(width, height));
        builder.pictureSize(new Size(width, height));
        // Throws if initialize was given no SurfaceTextureHelper, because the preview needs its
        // texture.
        builder.surfaceTexture(surfaceTextureHelper.getSurfaceTexture());
        builder.focusMode("continuous-picture");
        // Display orientation is left to the library's default handling here; rotation travels in
        // each VideoFrame via getFrameOrientation instead.
        builder.ignoreDisplayOrientation(true);
        // From the camera's supported fps ranges, picks the one WebRTC's helper judges closest to
        // the requested framerate.
        builder.previewFpsRangeSelector(new APMRangeSelector() {
            @Override
            public ParamterRange select(List<int[]> list) {
                List<CameraEnumerationAndroid.CaptureFormat.FramerateRange> fpsRangeList = Camera1Enumerator.convertFramerates(list);
                Log.D(TAG, "Available fps ranges: " + fpsRangeList);

                CameraEnumerationAndroid.CaptureFormat.FramerateRange fpsRange = CameraEnumerationAndroid.getClosestSupportedFramerateRange(fpsRangeList, framerate);
                return new ParamterRange(fpsRange.min, fpsRange.max);
            }
        });

        // Camera open, preview start and frame listening happen in this order. Whether capture
        // really started is reported later through apmCameraListener, not by this method.
        cameraCapture.openCamera(builder.build());
        cameraCapture.startPreview();
        listenForTextureFrames();

        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(frontCamera ? " front camera" : "back camera");
        }
    }

    /**
     * Does nothing to the camera when initialize never ran. Releasing the camera leads the camera
     * listener to call onCapturerStopped, and texture listening is stopped last.
     */
    @Override
    public void stopCapture() {
        Log.I(TAG, "stopCapture");
        if(null != cameraCapture) {
            cameraCapture.stopPreview();
            cameraCapture.releaseCamera();

            if (eventsHandler != null) {
                eventsHandler.onCameraClosed();
            }
        }

        if (null != surfaceTextureHelper) {
            surfaceTextureHelper.stopListening();
        }
    }

    /**
     * Returns false when initialize has not run. The new handler replaces any earlier one and
     * receives the outcome through apmCameraListener.
     */
    public boolean switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        Log.I(TAG, "switchCamera");
        boolean ret = false;
        if(null != cameraCapture) {
            switchEventsHandler = handler;
            cameraCapture.switchCamera();
            ret = true;
        }

        return ret;
    }
};
