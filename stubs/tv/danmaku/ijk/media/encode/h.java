// Stand-in for the capture SDK's GL camera encoder (its GL/encode engine, absent; the name is the one its callers
// use). It keeps the session's sizes, camera and view, and runs a subclass's GL steps on its own GL thread: start
// makes the camera texture, each frame draws on screen (and for the encoder while recording), stop releases the
// render. No EGL context or encoder exists here, so nothing is drawn or encoded.
package tv.danmaku.ijk.media.encode;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import tv.danmaku.ijk.media.widget.CameraView;

public abstract class h {
    protected final p mConfig;
    protected final j.EncoderLog logger = new j.EncoderLog();
    protected int mBufferWidth;
    protected int mBufferHeight;
    protected Camera.Size mPreviewSize;
    protected CameraView mDisplayView;
    private Camera mCamera;
    private HandlerThread mGLThread;
    private Handler mHandler;
    private SurfaceTexture mSurfaceTexture;
    private volatile boolean mRecording;

    public h(p config) {
        mConfig = config;
        mBufferWidth = config.getVideoWidth();
        mBufferHeight = config.getVideoHeight();
    }

    protected abstract SurfaceTexture createCameraTexture();

    protected abstract void drawOnScreen(float[] cameraTransform);

    protected abstract void drawOnEncoder(float[] cameraTransform);

    protected abstract void releaseRender();

    public void setBeautyValue(int value) {
    }

    public boolean isBeautyCameraEncoder() {
        return false;
    }

    protected void handleGLMessage(Message msg) {
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Starts the GL thread for a camera shown in a view; returns once the camera texture is made there. */
    public void start(Camera camera, CameraView view, Camera.Size previewSize) {
        mCamera = camera;
        mDisplayView = view;
        mPreviewSize = previewSize;
        mGLThread = new HandlerThread("CameraEncoderGL");
        mGLThread.start();
        mHandler = new Handler(mGLThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleGLMessage(msg);
            }
        };
        java.util.concurrent.CountDownLatch made = new java.util.concurrent.CountDownLatch(1);
        mHandler.post(() -> {
            mSurfaceTexture = createCameraTexture();
            made.countDown();
        });
        try {
            made.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }

    /** A camera frame arrived: drawn on screen, and for the encoder while recording. */
    public void frameAvailable(float[] cameraTransform) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> {
            drawOnScreen(cameraTransform);
            if (mRecording) {
                drawOnEncoder(cameraTransform);
            }
        });
    }

    /** Releases the render on the GL thread and ends it. */
    public void stop() {
        mRecording = false;
        if (mHandler != null) {
            mHandler.post(this::releaseRender);
            mGLThread.quitSafely();
            mHandler = null;
        }
    }
}
