/*
 * Drives a single android.hardware.Camera from a worker Handler: the public methods post work to
 * workHandler, where synchronized internal methods run. Opening retries on failure, then sets
 * continuous focus, NV21 format, a preview size and orientation, allocates one preview buffer and
 * registers this object for buffered preview frames. Each accepted frame is copied into that
 * buffer, which takePicture later hands out, and may also be passed to a PreviewFrameCallback.
 * Open, failure and release events are posted to the main looper for the CameraCallback. The
 * internal methods share the instance lock, so isOpened, takePicture and onPreviewFrame wait while
 * an open is in progress.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.orange.OrangeConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraThread implements Camera.PreviewCallback {

    private static final String TAG = "CameraWrapper";

    private HandlerThread workThread;
    /**
     * Every camera operation runs through this handler; the single-argument constructor backs it
     * with workThread, the two-argument one with a caller-supplied handler, in which case
     * workThread stays null.
     */
    protected Handler workHandler;
    /**
     * Posts CameraCallback events so they arrive on the main thread, whichever thread triggered
     * them.
     */
    private Handler mainHandler;

    private Context context;

    /**
     * Volatile because getCamera, returnBuffer and postSetting read it outside the instance lock.
     */
    protected volatile Camera camera;

    /**
     * Defaults to 10 and is replaced from the preview_retry_count key of scan_camera_sdk by the
     * single-argument constructor.
     */
    public volatile int previewRetryCount = 10;

    public volatile int previewRetryInterval = 100;

    /**
     * Facing requested for the next open; switchCamera flips it before reopening, and isUsingFront
     * reports it even when that open has not succeeded.
     */
    private volatile boolean frontCamera = false;
    private volatile boolean openedFrontCamera = false;    // 这个值是在成功启动之后的值

    /**
     * 设置相机回调
     */
    private CameraCallback cameraCallback;

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public CameraThread(Context context){
        this.context = context;
        /**
         * 单独开启一个新的线程去处理设备的打开，预览等操作
         */
        workThread = new HandlerThread("CameraWrapperThread");  // 起个名字
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that has not started.
        workThread.start();
        /**
         * 一切关于camera的操作，全都post到thread上去执行
         */

        workHandler = new Handler(workThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());

        // Instance field initializers run before this body, so the defaults of 10 retries and 100
        // ms stay in force whenever a config value cannot be parsed and Integer.valueOf throws
        // into the empty catch.
        try {
            openRetryCount = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk","open_camera_retry_count", "10"));
        } catch (Exception e) {
        }
        try {
            openRetryInterval = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk","open_camera_retry_interval", "100"));
        } catch (Exception e) {
        }

        try {
            previewRetryCount = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk","preview_retry_count", "10"));
        } catch (Exception e) {
        }

        try {
            previewRetryInterval = Integer.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk","preview_retry_interval", "100"));
        } catch (Exception e) {
        }
    }

    /**
     * 给定外部的thread去操作
     * @param workHandler
     */
    public CameraThread(Context context, Handler workHandler) {
        // No config is read here, so the retry counts and intervals keep their field defaults, and
        // workThread stays null so release only posts the camera release.
        this.context = context;
        this.workHandler = workHandler;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private volatile int openRetryCount = 10;   // 打开 open 失败后重试次数

    private volatile int openRetryInterval = 100;

    /**
     * Set only by notifyOpened and cleared by notifyOpenFailed and releaseCamera; onPreviewFrame
     * drops frames while it is false and openCameraInternal returns early while it is true.
     */
    private volatile boolean opened = false;    // 相机是否开启成功


    /**
     * Synchronized, so a caller blocks while openCameraInternal holds the lock, including during
     * its retry sleeps.
     */
    public synchronized boolean isOpened() {
        return opened;
    }


    /**
     * 打开指定方向的相机
     * @param front
     */
    protected synchronized void openCameraFacing(boolean front) {
        frontCamera = front;
        openCameraInternal();
    }

    /**
     * Runs on the worker thread under the instance lock. Each failed attempt increments tryTimes,
     * whether open returned null and was followed by a sleep of openRetryInterval ms, or something
     * threw. Failure is reported once tryTimes exceeds openRetryCount, so the default of 10 allows
     * up to 11 attempts before onCameraOpenFailed. A camera that is already open ends the loop
     * with no callback at all.
     */
    protected synchronized void openCameraInternal(){
        // 打开失败时按间隔重试，超过重试次数后通知失败
        int tryTimes = 0;
        while (true) {
            try {
                if (opened) {
                    // 已经打开了,防止重复打开
                    Log.e("scan_camera", "openCameraInternal mOpened, return");
                    break;
                }

                camera = cameraOpener.open(frontCamera);
                if(camera != null){
                    openedFrontCamera = frontCamera;

                    /**
                     * 先设置参数，然后初始化Buffer,最后设置预览回调
                     */
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }

                    final Point bestSize = getBestPreviewSize(camera);

                    parameters.setPreviewFormat(ImageFormat.NV21);

                    // 调整preview分辨率
                    parameters.setPreviewSize(bestSize.x, bestSize.y);

                    camera.setDisplayOrientation(CameraUtils.getCameraDisplayOrientation());

                    Log.e("scan_camera", "orientation:" + CameraUtils.getCameraDisplayOrientation());

                    // A rejected parameter set is only logged, and allocateBuffer below sizes the
                    // buffer from whatever preview size the camera then reports, not from
                    // bestSize.
                    try {
                        camera.setParameters(parameters);
                    } catch (Throwable throwable){
                        Log.e("scan_camera", "setParameters error");
                    }

                    // 如果旧的 allocate 和现在所需的 allocate 不同，那么久重新分配;
                    // 否则会沿用原来的，复用性能好
                    allocateBuffer(camera);

                    // Queues previewBuffer and registers the buffered callback before notifyOpened
                    // sets opened, after which incoming frames are accepted.
                    setPreviewCallback(this);

                    notifyOpened();

                    Log.e("scan_camera", "openCameraInternal open success !!!");
                    return;
                } else {
                    try {
                        Log.e("scan_camera", "openCameraInternal open failed, sleep and try later");
                        Thread.sleep(openRetryInterval);
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            } catch (Throwable t) {
                Log.e("scan_camera", "open camera error");
            }

            ++tryTimes;
            if (tryTimes > openRetryCount) {
                notifyOpenFailed();
                break;
            }

        }
    }

    /**
     * Buffer queued to the camera at open; onPreviewFrame copies each accepted frame into it and
     * deliverPicture hands it out, so its contents change with every frame.
     */
    private volatile byte[] previewBuffer;

    /**
     * 如果本次的分辨率和之前的一致，那么直接返回不进行分配
     */
    private void allocateBuffer(Camera camera) {
        // NV21 uses 12 bits per pixel, so a 1280x720 preview needs 1280*720*3/2 = 1382400 bytes; a
        // buffer of exactly that length is reused across opens.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int lastSize = size.width * size.height * 3 / 2;
        if(previewBuffer == null || previewBuffer.length != lastSize){
            previewBuffer = new byte[lastSize];
            /**
             * 重新分配Buffer后，之前收到的帧数据作废
             */
            frameReceived = false;
        }
    }

    private CameraOpener cameraOpener = new CameraOpener();

    /**
     * Set by the first accepted frame and cleared on reallocation, so deliverPicture does not hand
     * out a freshly allocated, still empty buffer.
     */
    private boolean frameReceived = false;      // 是否成功获取相机帧


    private synchronized void notifyOpened() {
        opened = true;

        // The callback receives the preview dimensions swapped: a 1280x720 preview is reported as
        // width 720 and height 1280.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int height = size.width;
        final int width = size.height;

        mainHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                if (cameraCallback != null) {
                    cameraCallback.onCameraOpened(width, height);
                }
            }
        });
    }

    private synchronized void notifyOpenFailed() {
        opened = false;
        mainHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                if (cameraCallback != null) {
                    cameraCallback.onCameraOpenFailed();
                }
            }
        });
    }


    /**
     * Clears opened first so frames arriving during teardown are ignored; each camera call is
     * guarded separately so release still runs if detaching the callback fails, and
     * onCameraReleased is posted even when no camera was open.
     */
    protected synchronized void releaseCamera(){
        opened = false;
        if(camera != null){
            try {
                camera.setPreviewCallbackWithBuffer(null);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            try {
                camera.release();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            camera = null;
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                if (cameraCallback != null) {
                    cameraCallback.onCameraReleased();
                }
            }
        });
    }

    /**
     * Stops frames without releasing the camera: opened stays true and the preview buffer is kept.
     */
    protected synchronized void stopPreviewInternal(){
        try {
            if(camera != null) {
                camera.setPreviewDisplay(null);
                camera.stopPreview();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private volatile boolean previewing = false;

    private synchronized void applyZoom(float factor) {
        setZoom(factor, false);
    }

    public void zoomIn(final float factor) {
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                applyZoom(factor);
            }
        });
    }


    /**
     * Maps factor onto the 0..max zoom range and clamps it: with a max zoom of 60, factor 0.5
     * gives 30 and factor 1.5 is clamped to 60. Smooth zoom is used only when canRetry is true,
     * which applyZoom never passes, so zoom goes through setParameters. Without zoom support
     * getMaxZoom yields -1, the value is clamped to 0 and nothing is set.
     */
    private boolean setZoom(float factor, boolean canRetry) {

        boolean success = false;
        if (this.camera == null) {
            return success;
        }

        // Reads the volatile field once so the rest of the method works on the same camera even if
        // another thread clears the field.
        Camera camera = this.camera;
        if(camera != null){
            int zoomValue = Math.round(getMaxZoom(camera) * factor);
            if (zoomValue > getMaxZoom(camera)) {
                zoomValue = getMaxZoom(camera);
            }

            if (zoomValue < 0) {
                zoomValue = 0;
            }

            try {
                Camera.Parameters params = camera.getParameters();
                if (canRetry && params.isSmoothZoomSupported()) {
                    camera.startSmoothZoom(zoomValue);
                    success = true;
                } else if (params != null && params.isZoomSupported()) {
                    params.setZoom(zoomValue);
                    camera.setParameters(params);
                    success = true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return success;
    }

    private int getMaxZoom(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        if (params != null && params.isZoomSupported()) {
            return params.getMaxZoom();
        } else {
            return -1;
        }
    }

    /**
     * releaseCamera must run first because it resets opened; otherwise openCameraInternal would
     * return at once.
     */
    protected synchronized void switchCamera() {
        frontCamera = !frontCamera;
        releaseCamera();
        openCameraInternal();
    }

    public interface PictureCallback {
        void onPicture(byte[] data, Camera camera, boolean isUsingFront);
    }

    /**
     * With no frame yet, reports nulls but still the facing of the last successful open.
     */
    private synchronized void deliverPicture(PictureCallback pictureCallback) {
        if (frameReceived) {
            pictureCallback.onPicture(previewBuffer, camera, openedFrontCamera);
        } else {
            // 没有帧数据时也通知回调
            pictureCallback.onPicture(null, null, openedFrontCamera);
        }
    }

    /**
     * Holds the lock only around the post; the picture is delivered later on the worker thread.
     * The onError override reports null data and false as the facing.
     */
    public synchronized void takePicture(final PictureCallback pictureCallback) {
        // 就是简单地将previewBuffer作为回调传递出去
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                deliverPicture(pictureCallback);
            }

            @Override
            public void onError(Throwable e) {
                pictureCallback.onPicture(null, null, false);
            }
        });
    }

    public void post(Runnable runnable){
        workHandler.post(runnable);
    }

    public Handler getWorkHandler() {
        return workHandler;
    }


    /**
     * With buffered callbacks the camera delivers frames only while a buffer is queued, so queuing
     * previewBuffer here starts delivery; passing null detaches without queuing.
     */
    private void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            if (callback != null) {
                camera.addCallbackBuffer(previewBuffer);
            }
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    private volatile PreviewFrameCallback previewFrameCallback;

    /**
     * When true, a frame handed to previewFrameCallback is not requeued here; the receiver must
     * return it through returnBuffer, or frames stop since only previewBuffer is queued at open.
     */
    private volatile boolean recycleBuffers;

    public void setPreviewFrameCallback(boolean recycleBuffers, PreviewFrameCallback previewFrameCallback) {
        this.previewFrameCallback = previewFrameCallback;
        this.recycleBuffers = recycleBuffers;
    }


    @Override
    public synchronized void onPreviewFrame(byte[] bytes, Camera camera) {
        if (!opened || previewBuffer == null || bytes == null || camera == null) {
            // 此时处于关闭状态，收到了PreviewFrame也不要处理
            return;
        }

        try {
            // The camera normally fills previewBuffer itself; a different array appears when other
            // buffers were queued, for example through returnBuffer, and it is copied in so
            // takePicture sees the latest frame.
            if (bytes != previewBuffer && previewBuffer != null) {
                System.arraycopy(bytes, 0, previewBuffer, 0, previewBuffer.length);
            }

            frameReceived = true;

            // Requeues the same array so the next frame has somewhere to be written.
            if (previewFrameCallback == null) {
                // 如果回调没有的话，还是要返回buffer
                camera.addCallbackBuffer(bytes);
            } else {
                previewFrameCallback.onFrame(bytes, camera, openedFrontCamera);
                if (this.recycleBuffers == false) {
                    camera.addCallbackBuffer(bytes);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * All three methods are called on the main thread through mainHandler.
     */
    public interface CameraCallback {

        void onCameraOpenFailed();

        void onCameraReleased();

        void onCameraOpened(int width, int height);
    }


    /**
     * Opens whichever facing frontCamera currently holds; openCamera(boolean) sets it first.
     */
    public void openCamera(){
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                openCameraInternal();
            }
        });
    }

    public void openCamera(final boolean frontCamera){
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                openCameraFacing(frontCamera);
            }
        });
    }

    public void stopPreview(){
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                stopPreviewInternal();
            }
        });
    }

    public void closeCamera() {
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                releaseCamera();
            }
        });
    }

    public void toggleCamera() {
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                switchCamera();
            }
        });
    }


    public boolean isUsingFront() {
        return frontCamera;
    }

    /**
     * 仅在设备支持该flashMode时设置
     */
    private synchronized void setFlashMode(final String flashMode) {

        if (camera == null || Build.MODEL.contains("G750")) {
            // G750 机型不设置闪光灯
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            final List<String> supported = parameters.getSupportedFlashModes();
            if (supported == null || supported.isEmpty() || !supported.contains(flashMode)) {
                return;
            }

            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }


    public void toggleFlashLight(final boolean on){
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            }
        });
    }


    private Point getBestPreviewSize(final Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        return chooseBestPreviewSize(parameters);
    }

    /**
     * 选择宽度不小于1280的最小预览尺寸，同宽度支持720高度时取720；没有时使用1280x720
     */
    private static Point chooseBestPreviewSize(Camera.Parameters parameters) {
        if (parameters == null) {
            return new Point(1280, 720);
        }

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return new Point(1280, 720);
        }
        //按照 宽度从小到大 进行排列
        Collections.sort(supportedPreviewSizes,
                new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size a, Camera.Size b) {

                        return a.width - b.width;
                    }
                });

        // Because the list is sorted by width, this picks the narrowest width of at least 1280,
        // and among equal widths the stable sort keeps the camera's own order: sizes 640x480,
        // 1920x1080 and 1280x960 yield 1280x960.
        Camera.Size prefer1080Size = null;
        for (Camera.Size supportedPreviewSize : supportedPreviewSizes) {
            if (supportedPreviewSize.width >= 1280) {
                prefer1080Size = supportedPreviewSize;
                break;
            }
        }


        // When no size is wide enough, prefer1080Size stays null and 1280x720 is returned.
        int width = prefer1080Size == null ? 1280 : prefer1080Size.width;
        int height = prefer1080Size == null ? 720 : prefer1080Size.height;
        // Height is capped at 720 only when the same width also offers a 720-high size. A
        // 1280x960 entry becomes 1280x720 if 1280x720 is supported, else it is kept as is.
        if (height > 720) {
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width == width && size.height == 720) {
                    height = 720;
                    break;
                }
            }
        }

        return new Point(width, height);
    }

    /**
     * Posts the release before stopping the thread: quitSafely lets already queued messages,
     * including that release, run first, and below SDK 18 the quit is itself queued behind it.
     * With an external handler workThread is null and only the release is posted.
     */
    public void release(){
        workHandler.post(new SafeRunnable() {
            @Override
            public void runSafe() {
                releaseCamera();
            }
        });

        if (workThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                workThread.quitSafely();
            } else {
                workHandler.post(new SafeRunnable() {
                    @Override
                    public void runSafe() {
                        workThread.quit();
                    }
                });
            }
        }
    }


    public Camera getCamera() {
        return camera;
    }

    /**
     * Runs on the caller's thread without the instance lock; with a null camera or a failing call
     * the buffer is just dropped.
     */
    public void returnBuffer(byte[] buffer) {
        try {
            if (camera != null) {

                camera.addCallbackBuffer(buffer);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Runs on the worker thread with whatever camera is current at that moment, which is null when
     * none is open.
     */
    public void postSetting(final SettingRunnable settingRunnable){
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                settingRunnable.makeSetting(camera);
            }
        });
    }
}
