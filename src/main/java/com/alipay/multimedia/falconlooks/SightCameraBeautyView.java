/*
 * Shows the camera preview through a GL beauty renderer and records it through the encoders held
 * in mCameraEncoder, mMicEncoder and, when real-time beautify is on, mBeautyEncoder. Camera frames
 * land in an external OES texture wrapped by mCameraTexture, and each new frame posts
 * MSG_FRAME_AVAILABLE to a dedicated "BeautyRenderer" handler thread that owns the EGL context. On
 * that thread the renderer draws into the view's window surface through beginFrame/endFrame, then
 * optionally draws a second pass into mBeautyEncoder. Setup runs in order: the surface becomes
 * available, the camera, config and encoders are created, and MSG_SET_SURFACE_TEXTURE builds the
 * GL objects on the render thread. Camera switch and reopen wait on mCameraLock until that rebuild
 * finishes, and stopRecord(true) ends the thread with MSG_RELEASE.
 */
package com.alipay.multimedia.falconlooks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;

import com.alipay.android.phone.falcon.falconlooks.BeautyRenderer;
import com.alipay.android.phone.falcon.falconlooks.Renderer;
import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.VideoUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.OrientationDetector;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoBenchmark;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoDeviceWrapper;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoFileManager;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.beautify.BeautyBenchmark;
import com.alipay.multimedia.gles.EglCore10;
import com.alipay.multimedia.gles.GlUtil;
import com.alipay.multimedia.gles.WindowSurface10;
import com.alipay.streammedia.encode.RecordVideoResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.encode.VideoRecordParameters;
import tv.danmaku.ijk.media.encode.j;
import tv.danmaku.ijk.media.encode.k;
import tv.danmaku.ijk.media.encode.m;
import tv.danmaku.ijk.media.widget.CameraView;
import tv.danmaku.ijk.media.widget.SightCameraViewImpl;

/**
 * 
 * 美颜录制view
 *
 */
@SuppressLint("NewApi")
class SightCameraBeautyView extends CameraView implements SurfaceTexture.OnFrameAvailableListener,
        Renderer.RenderOutput {

    /**
     * Message codes dispatched by RenderHandler; any other code is passed to handleGLMessage.
     */
    private static final int MSG_FRAME_AVAILABLE = 1;
    private static final int MSG_SET_SURFACE_TEXTURE = 2;
    private static final int MSG_RELEASE = 3;
    /**
     * Monitor notified in handleSetSurfaceTexture's finally block, so switchCamera and afterReopen
     * can block for up to 2000 ms until the render thread has rebuilt GL for the new camera.
     */
    private Object mCameraLock = new Object();

    // Surface resources.
    private EglCore10 mEglCore10;
    /**
     * Created by initGl and swapped in endFrame; releaseGl sets it back to null, which is what
     * makes handleSetSurfaceTexture call initGl again.
     */
    private WindowSurface10 mWindowSurface;
    private Surface mSurface;

    // Camera.
    protected m mSessionConfig;
    /**
     * Camera preview target bound to mOriginalTexture; this view is its frame listener, so every
     * camera frame triggers onFrameAvailable.
     */
    private SurfaceTexture mCameraTexture;
    private j mCameraEncoder;
    private k mMicEncoder;
    /**
     * Exists only while mEnableRtBeautify is set and its construction succeeded; it receives the
     * second render pass of each frame.
     */
    private RealtimeBeautifyEncoder mBeautyEncoder;

    /**
     * External OES texture the camera writes into; its id is the renderer input unless a
     * preprocessor is set.
     */
    private GlTexture mOriginalTexture;
    /**
     * 2D texture at preview size that the preprocessor writes into; it becomes the renderer input
     * in place of mOriginalTexture.
     */
    private GlTexture mPreprocessTexture;

    protected BeautyRenderer mBeautyRender;
    /**
     * Read when the surface texture is set up and when encoders are created; it is forced back to
     * false if RealtimeBeautifyEncoder cannot be constructed.
     */
    protected boolean mEnableRtBeautify = false;
    /**
     * Volatile because it is created from caller threads and nulled on the render thread in
     * handleRelease.
     */
    private volatile Handler mHandler;
    private HandlerThread mThread;
    private SightCameraView.FramePreprocessor mPreprocessor;
    /**
     * Input crop rectangle, reset to the full preview size each time GL is rebuilt.
     */
    private Rect mRect = new Rect();
    /**
     * Reused every frame for the SurfaceTexture transform, avoiding a new array per frame.
     */
    float[] mTransform = new float[16];

    public SightCameraBeautyView(Context context) {
        super(context);
    }

    /**
     * Level, crf and preset are copied into every session config built later, in
     * handleOnSurfaceTextureAvailable and setupAVEncoder.
     */
    public SightCameraBeautyView(Context context, int level, String crf, String preset) {
        super(context);
        mLevel = level;
        mCrf = crf;
        mPreset = preset;
    }

    public SightCameraBeautyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SightCameraBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A negative value turns beauty off and zero or more turns it on, e.g. -1 gives
     * setBeautyOn(false) while 0 gives on with strength 0. The value is stored even without a
     * renderer, because GL setup and each frame's updateProgress read mBeautyValue.
     */
    @Override
    public void setBeautyValue(int val) {
        mBeautyValue = val;
        if (mBeautyRender != null) {
            mBeautyRender.setBeautyOn(mBeautyValue >= 0);
            mBeautyRender.setBeautyStrength(val);
        }
    }

    @Override
    public void setPreprocessor(SightCameraView.FramePreprocessor fp) {
        mPreprocessor = fp;
    }

    /**
     * Makes sure the render thread exists, obtains an opened camera (waiting for async init or
     * opening it here), then builds the session config and encoders and reports prepared. Any
     * camera or mic failure returns early, so notifyPrepared is never called in those cases.
     */
    @Override
    protected void handleOnSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
        logger.d("handleOnSurfaceTextureAvailable");
        getRenderHandler();
        // Double-checked wait: status 0 means init is still pending, and the async opener is
        // expected to notify mCameraInitLock. An interrupt is only logged and the status is
        // checked as is.
        if (mInitCameraAsync) {
            if (mCameraStatus == 0) {
                synchronized (mCameraInitLock) {
                    if (mCameraStatus == 0) {
                        try {
                            mCameraInitLock.wait();
                        } catch (InterruptedException e) {
                            logger.e("InterruptedException:" + e.getMessage());
                        }
                    }
                }
            }
            // Status 1 is handled as a failed camera open.
            if (mCameraStatus == 1) {
                notifyOpenCameraError();
                return;
            }
            // Re-layout is posted to the UI thread and only when the parent is a
            // SightCameraViewImpl.
            if (this.getParent() instanceof SightCameraViewImpl) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        reLayout();
                    }
                });
            }
        } else {
            try {
                initCamera(true);
            } catch (Exception e) {
                logger.e(e, "handleOnSurfaceTextureAvailable");
                notifyOpenCameraError();
                return;
            }
        }

        // The surface-ready timestamp is recorded only when no permission request time was taken.
        if (!mHasReqPermissionTime) {
            VideoBenchmark.getBundle("video_rec_").putLong("camera_surface_ready", System.nanoTime());
        }
        logger.d("Camera Time get surfaceTexture and init camera cost="
                + (System.currentTimeMillis() - sCreateTime));
        mSessionConfig = createConfig();
        mSessionConfig.cpu_level = mLevel;
        mSessionConfig.crf = mCrf;
        mSessionConfig.preset = mPreset;
        // init cameraEncoder
        mCameraEncoder = createCameraEncoder(mCamera, mSessionConfig, this, mCameraFacing, mRotation);
        if (mBeautyEncoder != null) {
            mBeautyEncoder.setEncoder(mCameraEncoder);
        }
        // Audio is optional; a mic encoder failure aborts before notifyMicOpen and notifyPrepared.
        try {
            if (enableAudio) {
                mMicEncoder = new k(mSessionConfig);
                mMicEncoder.setRecordListener(mListener);
                mMicEncoder.setVideoRecordListener(this);
                mMicEncoder.setMute(mMute);
            }
        } catch (Exception e) {
            notifyMicError();
            return;
        }
        notifyMicOpen();
        // When the dynamic permission check is true, prepared is reported 150 ms later on the main
        // looper; otherwise it is reported at once.
        if (VideoDeviceWrapper.dynPermissionCheck()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyPrepared();
                }
            }, 150);
        } else {
            notifyPrepared();
        }
    }

    /**
     * Flips between front and back camera while keeping an active recording going. Returns null
     * when a switch is already running or the camera fails to open, and the new camera otherwise;
     * mCameraEncoder must already exist.
     */
    @Override
    public Camera switchCamera() {
        if (isSwitching) {
            logger.d(this + " switchCamera isSwitching return");
            return null;
        }
        isSwitching = true;
        boolean needResume = mCameraEncoder.isRecording();
        logger.d(this + " switchCamera needResume " + needResume);
        // Recording is paused before the camera is released so the encoder does not take frames
        // from a closed camera.
        if (needResume) {
            mCameraEncoder.setIsRecording(false);
        }
        releaseCamera();
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        try {
            initCamera(true);
        } catch (Exception e) {
            logger.e(e, "switchCamera");
            isSwitching = false;
            notifyOpenCameraError();
            return null;
        }
        // The wait happens only if the message was queued; if the render thread is not running,
        // the code continues at once without a rebuilt GL setup.
        if (sendMsg(MSG_SET_SURFACE_TEXTURE)) {
            synchronized (mCameraLock) {
                try {
                    mCameraLock.wait(2000);
                } catch (InterruptedException e) {
                    logger.e("InterruptedException:" + e.getMessage());
                }
            }
        }

        logger.d("MSG_SET_SURFACE_TEXTURE process done");
        // While recording, the existing encoder keeps its state and only gets the new camera;
        // otherwise setup replaces config and encoders.
        if (needResume) {
            mCameraEncoder.switchCamera(mCamera, mCameraFacing);
            mCameraEncoder.setIsRecording(true);
        } else {
            setup();
        }
        mCameraEncoder.setOrientation(mCameraFacing);
        isSwitching = false;
        return mCamera;
    }

    /**
     * Falls back to a sample rate of "16000" until a session config has been created.
     */
    @Override
    protected Map<String, String> getRecordParams() {
        Map<String, String> recordParams = new HashMap<String, String>();
        if (mSessionConfig != null) {
            recordParams.put("audioSamplerate", String.valueOf(mSessionConfig.getAudioSamplerate()));
        } else {
            logger.d("getRecordParams audiosamplerate defualt=16000");
            recordParams.put("audioSamplerate", "16000");
        }
        return recordParams;
    }

    /**
     * Reopens the same facing; GL rebuild and encoder setup through afterReopen happen only when
     * checkAudioPermission returns true.
     */
    @Override
    public Camera reopenCamera(int currentOrientation) {
        releaseCamera();
        try {
            initCamera(true);
        } catch (Exception e) {
            logger.e(e, "reopenCamera");
            notifyOpenCameraError();

            return null;
        }
        if (checkAudioPermission(currentOrientation)) {
            afterReopen();
        }
        return mCamera;
    }

    /**
     * Rebuilds GL on the render thread with the same bounded 2000 ms wait as switchCamera, then
     * recreates encoders via setup.
     */
    @Override
    protected void afterReopen() {
        if (sendMsg(MSG_SET_SURFACE_TEXTURE)) {
            synchronized (mCameraLock) {
                try {
                    mCameraLock.wait(2000);
                } catch (InterruptedException e) {
                    logger.e("InterruptedException:" + e.getMessage());
                }
            }
        }

        logger.d("MSG_SET_SURFACE_TEXTURE process done");
        setup();
        mCameraEncoder.setOrientation(mCameraFacing);
    }

    /**
     * Any size change triggers a full GL teardown and rebuild on the render thread.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        logger.d(this + "###onSurfaceTextureSizeChanged w:" + width + ", h:" + height);
        sendMsg(MSG_SET_SURFACE_TEXTURE);
    }

    /**
     * stopRecord(true) also releases the camera and shuts down the render thread.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        logger.d(this + "###onSurfaceTextureDestroyed");
        stopRecord(true);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        logger.d("onWindowFocusChanged hasWindowFocus: " + hasWindowFocus);
    }

    /**
     * Detaching ends recording and tears down the camera and render thread before pingQuit.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logger.d("onDetachedFromWindow");
        stopRecord(true);

        pingQuit();
    }

    /**
     * Live beauty needs both a live session and real-time beautify enabled.
     */
    @Override
    public boolean isSupportLiveBeauty() {
        return isLive() && mEnableRtBeautify;
    }

    /**
     * Starts the video encoder and then the mic encoder. Returns 0 on success and also when
     * already recording, -1 when the output file cannot be created, or the encoder's nonzero start
     * code. hasStart is set first so stopRecord(true) logs an end event even when start fails.
     */
    @Override
    public int startRecord() {
        hasStart = true;
        if (!isRecording()) {
            if (isLive()) {
                logStartTime = System.currentTimeMillis();
                // traceId is assigned only once, so later live starts keep the first trace id.
                if (traceId == 0) {
                    traceId = logStartTime;
                }
                loseCount = 0;
                logger.d("startRecord audioCurTimeStamp " + audioCurTimeStamp + ";videoCurTimeStamp="
                        + videoCurTimeStamp);
                // Both base timestamps are zeroed on each start, for live and file recording
                // alike.
                mSessionConfig.audioInitTimeStamp = 0;
                mSessionConfig.videoInitTimeStamp = 0;
            } else {
                mSessionConfig.audioInitTimeStamp = 0;
                mSessionConfig.videoInitTimeStamp = 0;
                // Device orientation is stored as the file rotation unless camera params ignore
                // orientation.
                if (!cameraParams.mIgnoreOrientation) {
                    mSessionConfig.rotate = OrientationDetector.getInstance(getContext())
                            .getDevOrientation();
                }
                String baseDir = VideoFileManager.mBaseDir;
                File tmp;
                try {
                    tmp = createVideoPath(baseDir);
                } catch (Exception e) {
                    logger.e(e.getMessage());
                    notifyOpenCameraError();
                    return -1;
                }
                if (tmp == null) {
                    notifyOpenCameraError();

                    return -1;
                }
                mSessionConfig.vPublishUrl = tmp.getAbsolutePath();
                // An existing tmp.mp4 is deleted so the encoder writes a new file instead of
                // reusing old content.
                if (tmp.exists()) {
                    tmp.delete();
                }
            }
            // The mic starts only after the video encoder returned 0, so a failed start leaves
            // audio untouched.
            int ret = mCameraEncoder.start();
            behaviorLog(ret, (System.currentTimeMillis() - logStartTime), "re", "re_s", traceId,
                    null);
            if (ret != 0) {
                notifyEncodeError(ret);
                return ret;
            }
            if (mMicEncoder != null) {
                mMicEncoder.startRecording();
            }
        }
        return 0;
    }

    /**
     * Overridable; the fixed name means each recording replaces the previous output in baseDir.
     */
    protected File createVideoPath(String baseDir) {
        return new File(baseDir, "tmp.mp4");
    }

    public boolean isRecording() {
        return mCameraEncoder != null ? mCameraEncoder.isRecording() : false;
    }

    /**
     * Stops audio before video. With end set, it also releases the camera, sends MSG_RELEASE to
     * tear down GL and quit the render thread, and logs the end event once per startRecord.
     */
    @Override
    public void stopRecord(boolean end) {
        if (mMicEncoder != null) {
            mMicEncoder.stopRecording();
        }
        // camera encoder stop
        if (mCameraEncoder != null) {
            RecordVideoResult result = mCameraEncoder.stop();
            logger.d("stopRecord " + result + ";release=" + end);
        }
        if (end) {
            releaseCamera();
            sendMsg(MSG_RELEASE);
            if (hasStart) {
                hasStart = false;
                behaviorLog(logRet, (System.currentTimeMillis() - logStartTime), "re", "re_e",
                        traceId, null);
            }
        }
    }

    @Override
    public void setup() {
        logger.i("setup");
        setupAVEncoder(false);
        notifyMicOpen();
        logger.i("setup end");
    }

    /**
     * The start flag is ignored. The config and camera encoder are always replaced, and an
     * existing mic encoder is stopped before a new one replaces it. A mic failure here only
     * notifies and does not abort.
     */
    @Override
    protected void setupAVEncoder(boolean start) {
        mSessionConfig = createConfig();
        mSessionConfig.cpu_level = mLevel;
        mSessionConfig.crf = mCrf;
        mSessionConfig.preset = mPreset;
        // init cameraEncoder
        mCameraEncoder = createCameraEncoder(mCamera, mSessionConfig, this, mCameraFacing, mRotation);
        if (mBeautyEncoder != null) {
            mBeautyEncoder.setEncoder(mCameraEncoder);
        }
        try {
            if (mMicEncoder != null) {
                mMicEncoder.stopRecording();
            }
            if (enableAudio) {
                mMicEncoder = new k(mSessionConfig);
                mMicEncoder.setRecordListener(mListener);
                mMicEncoder.setVideoRecordListener(this);
                mMicEncoder.setMute(mMute);
            }
        } catch (Exception e) {
            notifyMicError();
        }
    }

    /**
     * Hook for subclasses; the record listener is attached only when frame data is enabled, and
     * frame-data use is set to the same flag.
     */
    protected j createCameraEncoder(Camera camera, m sessionConfig, CameraView view,
            int cameraFacing, int rotation) {

        j encoder = new j(camera, sessionConfig, view, cameraFacing, rotation);
        encoder.enableRtBeautify(mEnableRtBeautify);
        encoder.enableEventbus(mUseEventbus);
        if (isEnableFrameData()) {
            encoder.setRecordListener(mListener);
        }
        encoder.enableUseFrameData(isEnableFrameData());
        return encoder;
    }

    /**
     * Toggles rather than sets; the mic encoder is updated only if it exists, and later mic
     * encoders pick up mMute when created.
     */
    @Override
    protected void setMute() {
        mMute = !mMute;
        logger.d("setMute mMute=" + mMute);
        if (mMicEncoder != null) {
            mMicEncoder.setMute(mMute);
        }
    }

    /**
     * Only updates the config that already exists; a config built later by createConfig is not
     * given this URL here.
     */
    @Override
    protected void setLive(String id, String url) {
        super.setLive(id, url);
        if (mSessionConfig != null) {
            mSessionConfig.vPublishUrl = url;
        }
    }

    @Override
    public void enableRtBeautify(boolean enable) {
        mEnableRtBeautify = enable;
    }

    /**
     * Returns the live publish URL or the local file path, whichever was last written to
     * vPublishUrl.
     */
    @Override
    public String getOutputPath() {
        return mSessionConfig != null ? mSessionConfig.vPublishUrl : null;
    }

    @Override
    public String getOutputId() {
        return mSessionConfig != null ? mSessionConfig.getVideoId() : null;
    }

    /**
     * Dispatches render-thread messages; holding the view through a WeakReference means messages
     * arriving after the view is collected are dropped.
     */
    private class RenderHandler extends Handler {
        private WeakReference<SightCameraBeautyView> mWeakRef;

        public RenderHandler(SightCameraBeautyView renderThread, Looper looper) {
            super(looper);
            mWeakRef = new WeakReference<>(renderThread);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;
            SightCameraBeautyView view = mWeakRef.get();
            if (view == null) {
                return;
            }

            switch (what) {
                case MSG_FRAME_AVAILABLE:
                    view.handleFrameAvailable();
                    break;
                case MSG_SET_SURFACE_TEXTURE:
                    view.handleSetSurfaceTexture((SurfaceTexture) obj);
                    break;
                case MSG_RELEASE:
                    view.handleRelease();
                    break;
                default:
                    // Unknown codes go to handleGLMessage, which throws unless a subclass
                    // overrides it.
                    SightCameraBeautyView.this.handleGLMessage(msg);
            }
        }
    }

    /**
     * Handles onFrameAvailable messages.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Only queues work, so updateTexImage and drawing run on the render thread where the EGL
        // context is current; if the thread is gone, the frame is skipped.
        sendMsg(MSG_FRAME_AVAILABLE);
    }

    /**
     * (For Renderer.RenderOuput) Called before frame (GL) rendering.
     */
    @Override
    public void beginFrame() {
        // Binding framebuffer 0 makes the draw target the window surface and not a renderer FBO;
        // the viewport spans the full preview size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, mPreviewSize.width, mPreviewSize.height);
    }

    /**
     * (For Renderer.RenderOuput) Called after frame (GL) rendering.
     */
    @Override
    public void endFrame() {
        // Presents the frame drawn since beginFrame on the view's surface.
        mWindowSurface.swapBuffers();
    }

    @Override
    public int getCameraType() {
        return 2;
    }

    /**
     * Extension point for subclasses that send extra message codes; the base version throws on the
     * render thread, where the handler from setExceptionHandler logs the error and releases GL.
     */
    protected void handleGLMessage(Message msg) {
        throw new RuntimeException("Unexpected msg what=" + msg.what);
    }

    /**
     * Creates GL objects on the handler thread.
     */
    private void initGl() {
        // Must run on the render thread, since makeCurrent binds the EGL context to the calling
        // thread. If a window surface cannot be made from a Surface, the SurfaceTexture
        // constructor is tried instead.
        mEglCore10 = new EglCore10();
        mSurface = new Surface(mSurfaceTexture);
        try {
            mWindowSurface = new WindowSurface10(mEglCore10, mSurface, true);
        } catch (Exception e) {
            logger.e("Surface not support, try SurfaceTexture.");
            mWindowSurface = new WindowSurface10(mEglCore10, mSurfaceTexture);
        }
        mWindowSurface.makeCurrent();
    }

    /**
     * Releases in dependency order: consumers and textures first, then the window surface, and the
     * EGL core last because every GL object belongs to it. The preprocessor's onRelease runs only
     * when its texture exists, meaning a setup with a preprocessor actually ran.
     */
    public void releaseGl() {
        if (mBeautyEncoder != null) {
            mBeautyEncoder.release();
            mBeautyEncoder = null;
        }

        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }
        if (mBeautyRender != null) {
            mBeautyRender.unrealize();
        }
        if (mOriginalTexture != null) {
            mOriginalTexture.release();
        }
        if (mPreprocessor != null && mPreprocessTexture != null) {
            mPreprocessor.onRelease();
        }
        if (mPreprocessTexture != null) {
            mPreprocessTexture.release();
            mPreprocessTexture = null;
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (mEglCore10 != null) {
            mEglCore10.release();
            mEglCore10 = null;
        }
    }

    /**
     * Reads the camera's hidden previewEnabled state; assumes running if it can't be read.
     */
    private boolean previewRunning(Camera camera) {
        // Defaults to true, so when the hidden state cannot be read the caller stops the preview
        // anyway before rebinding.
        boolean previewRunning = true;
        try {
            Method method = camera.getClass().getDeclaredMethod("previewEnabled");
            previewRunning = (Boolean) method.invoke(camera);
        } catch (Exception e) {
            logger.e(e, "previewEnabled exception:" + e.getMessage());
        }
        logger.d("previewRunning enable: " + previewRunning);
        return previewRunning;
    }

    /**
     * Runs on the render thread and rebuilds the whole GL pipeline for the current camera. The st
     * argument is only logged; mSurfaceTexture is the surface actually used.
     */
    private void handleSetSurfaceTexture(SurfaceTexture st) {
        logger.d("handleSetSurfaceTexture " + st);
        // Always tears down first, so mWindowSurface is null and initGl runs in every rebuild.
        releaseGl();
        // Installed on the render thread, because this method runs there.
        setExceptionHandler();
        try {
            // Sizes the output buffer to the preview; if that fails, the view's own width and
            // height are used.
            mSurfaceTexture.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height);
        } catch (Exception e) {
            logger.e("handleSetSurfaceTexture, getParameters exception:" + e.getMessage());
            mSurfaceTexture.setDefaultBufferSize(getWidth(), getHeight());
        }

        try {
            if (mWindowSurface == null) {
                initGl();
            }

            // Create a SurfaceTexture, with an external texture, in this EGL context.
            mOriginalTexture = new GlTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0, 0);

            mCameraTexture = new SurfaceTexture(mOriginalTexture.getID());
            mCameraTexture.setOnFrameAvailableListener(this);
            // The preview is stopped before setPreviewTexture, and the encoder's callback buffers
            // are registered again on the camera.
            if (previewRunning(mCamera)) {
                logger.d("preview is running, stop it.");
                mCamera.stopPreview();
                if (mCameraEncoder != null) {
                    try {
                        mCameraEncoder.setCallbackBuffer(mCamera);
                    } catch (Exception e) {
                        logger.e(e, "resetCallbackBuffer error!");
                    }
                }
            }
            mCamera.setPreviewTexture(mCameraTexture);
            // A construction failure turns real-time beautify off and tells the current encoder,
            // so it does not expect the second pass.
            if (mEnableRtBeautify) {
                try {
                    mBeautyEncoder = new RealtimeBeautifyEncoder(getContext(), mPreviewSize,
                            mCameraEncoder, mSessionConfig);
                } catch (Throwable e) {
                    logger.e("RealtimeBeautifyEncoder construct error!");
                    mEnableRtBeautify = false;
                    if (mCameraEncoder != null) {
                        mCameraEncoder.enableRtBeautify(mEnableRtBeautify);
                        mCameraEncoder.enableEventbus(mUseEventbus);
                    }
                }
            }
            mRect = new Rect(0, 0, mPreviewSize.width, mPreviewSize.height);
            mBeautyRender = createBeautyRenderer();
            int textureId = mOriginalTexture.getID();
            doMoreBeautyRenderSetting(mBeautyRender);
            // With a preprocessor, the renderer reads the 2D texture the preprocessor fills
            // instead of the OES camera texture.
            if (mPreprocessor != null) {
                logger.i("preprocessor is set");
                mBeautyRender.setInputTextureTarget(GLES20.GL_TEXTURE_2D);
                mPreprocessTexture = new GlTexture(GLES20.GL_TEXTURE_2D, mPreviewSize.width,
                        mPreviewSize.height);
                textureId = mPreprocessTexture.getID();
            }
            // Realize mode is 0 for the falcon beauty config and 1 otherwise; subclass settings
            // are applied before this call.
            mBeautyRender.realize(VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 0 : 1);
            mBeautyRender.setInputTexture(textureId);
            mBeautyRender.setInputSize(mPreviewSize.width, mPreviewSize.height, mRect);
            mBeautyRender.setRenderOutput(this);
            mBeautyRender.setBeautyOn(mBeautyValue >= 0);
            // Preview starts only after the renderer is fully wired, so the first frames already
            // have a valid target.
            startPreviewInner();
        } catch (Exception e) {
            logger.e("handleSetSurfaceTexture exp:" + e.getMessage());
        } finally {
            // Waiters are always woken, even when setup threw, so switchCamera and afterReopen do
            // not wait the full 2000 ms on failure.
            synchronized (mCameraLock) {
                mCameraLock.notifyAll();
            }
        }
    }

    protected BeautyRenderer createBeautyRenderer() {
        return new BeautyRenderer(getContext().getAssets(), null);
    }

    /**
     * Per-frame pipeline: latch the newest camera frame, pass its transform, run the optional
     * preprocessor, draw to screen with timing, then draw a second pass into the beauty encoder.
     * Any exception is logged for that frame only, e.g. a frame arriving before setup.
     */
    private void handleFrameAvailable() {
        try {
            mCameraTexture.updateTexImage();
            // beauty render on
            mBeautyRender.setInputSize(mPreviewSize.width, mPreviewSize.height, mRect);
            mCameraTexture.getTransformMatrix(mTransform);
            mBeautyRender.setInputTransform(mTransform);
            mBeautyRender.updateProgress(mBeautyValue);

            // Restores the screen output every frame, because the previous frame's second pass
            // left mBeautyEncoder as the output.
            mBeautyRender.setRenderOutput(this);
            if (mPreprocessor != null) {
                mPreprocessor.onProcess(mOriginalTexture.getID(), mTransform,
                        mPreprocessTexture.getID());
            }
            // Begin and end use the same key (beauty on/off, engine 1 for falcon or 2 otherwise,
            // strength), so they time one benchmark instance.
            BeautyBenchmark.getInstance(
                    mBeautyValue >= 0 ? 1 : 0,
                    VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 1 : 2, mBeautyValue).begin();
            renderDraw();
            BeautyBenchmark.getInstance(
                    mBeautyValue >= 0 ? 1 : 0,
                    VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 1 : 2, mBeautyValue).end();
            BeautyBenchmark benchmark = BeautyBenchmark.getInstance(mBeautyValue >= 0 ? 1 : 0,
                    VideoDeviceWrapper.getBeautyConfig().isFalconBeauty() ? 1 : 2, mBeautyValue);

            // Turn beauty down when the average render time gets too high
            if (benchmark.getAverageTime() >= 10000L) {
                mBeautyRender.setBeautyLeval(0);
            }

            // The second pass reuses the same input but renders into mBeautyEncoder with the
            // frame's transform.
            if (mEnableRtBeautify) {
                mBeautyRender.setRenderOutput(mBeautyEncoder);
                mBeautyEncoder.updateTransform(mTransform);
                renderDraw2();
            }
        } catch (Exception e) {
            logger.e(e, "SightCameraBeautyView handleFrameAvailable exp:");
        }
    }

    protected void renderDraw() {
        mBeautyRender.draw();
    }

    /**
     * Chooses the rotation for the encoder pass: identity in portrait. In landscape it is 90 when
     * the device orientation is 90 and 270 otherwise, swapped for a front camera in a landscape
     * activity, e.g. orientation 90 gives 270. In landscape the context must be an Activity.
     */
    protected void renderDraw2() {
        float[] identity = GlUtil.IDENTITY_MATRIX;
        if (mSessionConfig.isLandscape()) {
            int orientation = OrientationDetector.getInstance(getContext()).getDevOrientation();
            int rotate = (orientation == 90) ? 90 : 270;
            if (VideoUtils.isActivityLandscape((Activity) getContext())
                    && mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotate = (orientation == 90) ? 270 : 90;
            }
            identity = GlUtil.getRotateMatrix(rotate);
        }
        mBeautyRender.draw2(identity);
    }

    /**
     * Runs on the render thread itself; clearing mThread and mHandler lets a later
     * getRenderHandler start a new thread.
     */
    private void handleRelease() {
        releaseGl();
        mThread.getLooper().quit();
        mThread = null;
        mHandler = null;
    }

    /**
     * Sends a message to the render thread; returns false if the thread isn't running.
     */
    private boolean sendMsg(int msg) {
        // getRenderHandler creates the thread first if none exists, so even MSG_RELEASE starts a
        // thread that then shuts itself down.
        try {
            getRenderHandler();
            if (mHandler != null && mHandler.getLooper() != null && mThread != null
                    && mThread.isAlive()) {
                return mHandler.sendEmptyMessage(msg);
            }
        } catch (Exception e) {
            logger.d("sendMsg exp :" + e.toString());
        }
        return false;
    }

    private void setExceptionHandler() {
        // On an uncaught exception in the render thread, the full stack is logged and GL resources
        // are released.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                logger.e("uncaughtException###, thread name:" + t.getName() + ", thread id:"
                        + t.getId() + ",ex:" + e.getMessage());
                StackTraceElement[] s = e.getStackTrace();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length; i++) {
                    StackTraceElement element = s[i];
                    sb.append(element.toString());
                    sb.append("\n");
                }
                logger.e("exception stack:\n" + sb.toString());
                releaseGl();
            }
        });
    }

    /**
     * Synchronized so concurrent first calls from the UI thread and camera paths create only one
     * thread and handler.
     */
    protected synchronized Handler getRenderHandler() {
        if (mHandler == null) {
            mThread = new HandlerThread("BeautyRenderer");
            mThread.start();
            mHandler = new RenderHandler(this, mThread.getLooper());
        }
        return mHandler;
    }

    /**
     * Maps the resolution level to encoder width and height in portrait order, e.g. HD gives
     * 544x960. An unmatched level keeps the size from m.create. Without record params, bitrate,
     * fps and sample rate also stay at those defaults.
     */
    private m createConfig() {
        m config = m.create(getRecordType());
        if (mRecordParams != null) {
            if (mRecordParams.recordResolution == VideoRecordParameters.RESOLUTION_LEVEL.SD.ordinal()) {
                config.setVideoEncoderWidthHeight(368, 640);
            } else if (mRecordParams.recordResolution == VideoRecordParameters.RESOLUTION_LEVEL.HD.ordinal()) {
                config.setVideoEncoderWidthHeight(544, 960);
            } else if (mRecordParams.recordResolution == VideoRecordParameters.RESOLUTION_LEVEL.FHD.ordinal()) {
                config.setVideoEncoderWidthHeight(720, 1280);
            } else if (mRecordParams.recordResolution == VideoRecordParameters.RESOLUTION_LEVEL.QHD.ordinal()) {
                config.setVideoEncoderWidthHeight(1080, 1920);
            }
            config.setmVideoBitrate(mRecordParams.videoBitrate);
            config.setVideoFps(mRecordParams.fps);
            config.setAudioSamplerate(mRecordParams.getAudioSamplerate());
        }
        if (cameraParams.mLandscapeVideo) {
            config.setLandscape(true);
        }
        return config;
    }

    /**
     * Empty hook, called after the renderer is created and before realize, so subclass settings
     * apply at realize time.
     */
    protected void doMoreBeautyRenderSetting(BeautyRenderer beautyRenderer) {

    }
}
