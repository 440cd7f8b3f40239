/*
 * Bridges the Zoloz camera engine to a WebRTC VideoCapturer by turning each NV21 preview byte
 * array into a VideoFrame for the capturer observer. The class is a process-wide singleton and
 * nearly all of its state is static, so the one shared preview callback reads the size, rotation
 * and observer that the last onCameraInit and initialize stored. Callers must run initialize
 * before startCapture, because startCapture does nothing while engine is null. Frames reach the
 * observer on one dedicated handler thread. The isReleased flag keeps unregister to at most one
 * call per registration, whichever of stopCapture, dispose, onCameraRelease or onError comes
 * first.
 */
package com.alipay.mobile.artvc.dragonfly.camera;

import alipay.webrtc.CameraVideoCapturer;
import alipay.webrtc.NV21Buffer;
import alipay.webrtc.SurfaceTextureHelper;
import alipay.webrtc.VideoCapturer;
import alipay.webrtc.VideoFrame;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.alipay.mobile.artvc.log.Log;
import com.alipay.zoloz.smile2pay.Zoloz;
import com.alipay.zoloz.smile2pay.camera.CameraParams;
import com.alipay.zoloz.smile2pay.camera.CameraPreviewCallback;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CameraCapturer implements VideoCapturer {

    private static final String TAG = "Dragonfly_CameraCapturer";

    /**
     * Frame geometry from the latest onCameraInit, applied to every later preview frame; until an
     * init arrives these static ints hold their default of zero.
     */
    private static int width;
    private static int height;
    private static int rotation;
    private static byte[] data;
    private static CapturerObserver capturerObserver;
    private static ParcelFileDescriptor parcelFileDescriptor;
    private static FileDescriptor fd;
    /**
     * Static, so the handler passed to the most recent getInstance call receives every event from
     * the shared callback.
     */
    private static CameraVideoCapturer.CameraEventsHandler eventsHandler;

    private static Zoloz engine;
    /**
     * False until the first preview frame after each onCameraInit, so onFirstFrameAvailable fires
     * once per camera init.
     */
    private static boolean frameRendered;
    private Context context;

    private static final Object mutex = new Object();
    private static CameraCapturer instance;

    /**
     * True once the callback has been unregistered; startCapture resets it after registering,
     * which limits unregister to one call per registration.
     */
    private static boolean isReleased = false;

    private static boolean recordFile = true;

    private static HandlerThread handlerThread;
    private static Handler handler;

    static {
        // One looper thread serves the class for its whole lifetime and is never quit here, so
        // frame delivery stays in order across every start and stop.
        handlerThread = new HandlerThread("dragonfly_camera_capture_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * The same callback object is passed to both register and unregister, so the engine can match
     * the two calls.
     */
    private static CameraPreviewCallback mPreviewCallback =
        new CameraPreviewCallback() {
            @Override
            public void onCameraInit(CameraParams cameraParams, Map<String, Object> map) {
                Log.I(TAG, "onCameraInit, " + cameraParams);
                if (cameraParams != null) {
                    // Stores the preview size and rotation that every later NV21Buffer and
                    // VideoFrame use; the int arguments to startCapture never affect them.
                    width = cameraParams.getWidth();
                    height = cameraParams.getHeight();
                    rotation = cameraParams.getRotate();
                    parcelFileDescriptor = cameraParams.getParcelFileDescriptor();
                    fd = parcelFileDescriptor.getFileDescriptor();

                    if (eventsHandler != null) {
                        eventsHandler.onCameraOpening("default camera");
                    }

                    if (capturerObserver != null) {
                        capturerObserver.onCapturerStarted(true);
                    }

                    // Reset so that the next preview frame reports onFirstFrameAvailable again.
                    frameRendered = false;

                }
            }

            @Override
            public void onCameraRelease(Map<String, Object> map) {
                Log.I(TAG, "onCameraRelease, " + map);
                // The engine released the camera itself, so unregister here unless another path
                // already did.
                if (engine != null && !isReleased) {
                    Log.I(TAG, "unregister");
                    isReleased = true;
                    engine.unregister(mPreviewCallback);
                }
            }

            @Override
            public void onError(int i, String s, Map<String, Object> map) {
                Log.E(TAG, "onError, i = " + i + ", s = " + s);

                if (eventsHandler != null) {
                    eventsHandler.onCameraError("code = " + i + ", msg = " + s);
                }

                // Reports a failed start to the observer before unregistering once.
                if (capturerObserver != null) {
                    capturerObserver.onCapturerStarted(false);
                }

                if (engine != null && !isReleased) {
                    Log.I(TAG, "unregister");
                    isReleased = true;
                    engine.unregister(mPreviewCallback);
                }
            }

            @Override
            public void onPreviewFrame(byte[] bytes) {
                Log.I(TAG, "onPreviewFrame， " + bytes.length);


                if (capturerObserver != null) {
                    // elapsedRealtime is in milliseconds and counts deep sleep, so 1,500 ms
                    // becomes 1,500,000,000 ns.
                    final long timeStampNS = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                    Log.I(TAG,
                        "onPreviewFrame, width = " + width + ", height = " +
                            height + ", rotation = " + rotation);

                    // Wraps the engine's bytes with no release callback, using the width and
                    // height from the last onCameraInit.
                    final NV21Buffer nv21Buffer =
                        new NV21Buffer(bytes, width, height, null);
                    final VideoFrame videoFrame = new VideoFrame(nv21Buffer, rotation, timeStampNS);
                    // Delivery runs on the capture thread, and the frame is released right after
                    // onFrameCaptured returns, so an observer that needs it longer must retain it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            capturerObserver.onFrameCaptured(videoFrame);
                            videoFrame.release();
                        }
                    });

                }

                // Runs whether or not an observer is set, so the first-frame event can fire even
                // before initialize supplies one.
                if (!frameRendered) {
                    if (eventsHandler != null) {
                        eventsHandler.onFirstFrameAvailable();
                    }
                    frameRendered = true;
                }
            }
        };

    private CameraCapturer(CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    /**
     * Creates the singleton on the first call while holding mutex; later calls keep that instance
     * and only swap in the new events handler.
     */
    public static CameraCapturer getInstance(CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        synchronized (mutex) {
            if (instance == null) {
                instance = new CameraCapturer(eventsHandler);
            } else {
                instance.setEventsHandler(eventsHandler);
            }
        }
        return instance;
    }

    private void setEventsHandler(CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        Log.I(TAG, "initialize");

        // A second initialize first unregisters the previous engine registration, then takes a
        // fresh engine and observer for the given context.
        if (engine != null) {
            dispose();
        }

        engine = Zoloz.getInstance(context);
        this.context = context;
        this.capturerObserver = capturerObserver;

    }

    @Override
    public void startCapture(int i, int i1, int i2) {
        Log.I(TAG, "startCapture");
        // The three int arguments are ignored: the engine gets fixed register params and reports
        // the real frame size later through onCameraInit.
        if (engine != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("merchantId", "YOUR_MERCHANT_ID");
            params.put("setCurrentScanMode", 0);
            params.put("solutionWidth", 1280);

            engine.register(1, params, mPreviewCallback);

            // Cleared after register so that a later stop, dispose, release or error unregisters
            // this new registration.
            isReleased = false;

            recordFile = false;


            for (Map.Entry<String, Object> entry: params.entrySet())  {
                Log.I(TAG, "startCapture, params, key = " + entry.getKey() + ", value = " + entry.getValue());
            }
        }

    }

    @Override
    public void stopCapture() {
        Log.I(TAG, "stopCapture");
        // Unregisters at most once, then always tells the observer and the events handler that
        // capture stopped, even if the engine had already released the camera.
        if (engine != null && !isReleased) {
            Log.I(TAG, "unregister");
            isReleased = true;
            engine.unregister(mPreviewCallback);
        }

        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }

        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void changeCaptureFormat(int i, int i1, int i2) {

    }

    @Override
    public void dispose() {
        Log.I(TAG, "dispose");
        // engine is cleared only when this call does the unregister; initialize overwrites it in
        // either case.
        if (engine != null && !isReleased) {
            Log.I(TAG, "unregister");
            isReleased = true;
            engine.unregister(mPreviewCallback);
            engine = null;
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private static void writeFile(byte[] bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
