/*
 * Shows the camera preview on a SurfaceView and ties the camera's life to the surface's.
 * surfaceCreated loads the stored expected preview size, opens the camera through the CameraMgr
 * singleton and installs callbacks; surfaceChanged starts the preview and surfaceDestroyed stops
 * the camera. Camera state, errors and preview frames go to a single CameraSurfaceListener held in
 * one field. The callbacks read that field at the moment they fire, so the listener can be set or
 * replaced at any time. The Listener interface is supported by wrapping it in a
 * CameraSurfaceListener.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.build.CameraStateListener;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.build.PreferenceUtil;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.util.LogUtil;

/**
 * 摄像头预览类
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The view's own holder; this one, not the holder passed to the callbacks, is given to
     * startPreview.
     */
    SurfaceHolder holder;

    Context          context;
    CameraSurfaceListener listener = null;
    /**
     * True from the start of surfaceCreated until the camera is stopped, so stopCamera runs at
     * most once per creation and not at all if the surface was never created.
     */
    private boolean surfaceReady     = false;
    /**
     * Aspect ratio passed to CameraMgr.startPreview.
     */
    float           screenRate;

    public CameraSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LogUtil.d("CameraSurfaceView");
        this.context = context;
        this.screenRate = DisplayUtil.getScreenRate(this.context.getApplicationContext());
        // The rate from DisplayUtil is replaced by a fixed 4:3 value, so the screen's own ratio
        // never reaches startPreview.
        this.screenRate = 1.33333f;
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    public void setSurfaceViewListener(CameraSurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {

        LogUtil.i("=time surfaceChanged..." + "," + w + "," + h);
        // Runs on every size change, which follows surfaceCreated, so the camera opened there is
        // already available.
        CameraMgr.getInstance().startPreview(this.holder, this.screenRate);
        if (listener != null) {
            // The listener gets the preview size CameraMgr chose, not the surface's w and h.
            listener.onPreviewSizeChanged(CameraMgr.getInstance().getPreviewWidth(),
                    CameraMgr.getInstance().getPreviewHeight());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        LogUtil.i("==time surfaceCreated...");
        try {
            // Set before anything that can throw, so a failed open still leads to stopCamera when
            // the surface goes away.
            surfaceReady = true;
            // 0 is passed when no size has been stored under these keys.
            int expectWidth = PreferenceUtil.getInt(context, CameraMgr.KEY_EXPECTWIDTH, 0);
            int expectHeight = PreferenceUtil.getInt(context, CameraMgr.KEY_EXPECTHEIGHT, 0);
            CameraMgr.getInstance().setExpectWidth(expectWidth);
            CameraMgr.getInstance().setExpectHeight(expectHeight);
            // Both this state listener and the preview callback forward to whatever listener is
            // set when they fire, and drop events while it is null.
            CameraMgr.getInstance().setListener(new CameraStateListener() {
                @Override
                public void onCameraEvent() {
                    if (listener != null) {
                        listener.onCameraEvent();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }
            });
            CameraMgr.getInstance().openCamera(context);

            CameraMgr.getInstance().setPreviewCallback(new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (listener != null) {
                        listener.onPreviewFrame2(data, camera);
                    }
                }
            });

            if (listener != null) {
                // Fires after the camera is open and the frame callback is in place, and before
                // surfaceChanged starts the preview.
                listener.onCameraReady();

            }

        } catch (Throwable e) {
            // Any failure in the steps above is logged, reported and passed to the listener as
            // error code 1014.
            LogUtil.e("surfaceCreated:" + e.getMessage());
            ErrorReporter.getInstance().report(e);
            if (listener != null) {
                listener.onError(1014);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        LogUtil.i("surfaceDestroyed...");
        // Clearing the flag keeps a later destroy without a new create from stopping the camera
        // again.
        if (surfaceReady) {
            CameraMgr.getInstance().stopCamera();
            surfaceReady = false;
        }
        if (listener != null) {
            // The listener is told of the destruction even when the camera was never opened.
            listener.onSurfaceDestroyed();
        }
    }

    /**
     * The same camera events, as the captcha screen listens to them.
     */
    public interface Listener {
        void surfaceCreated();

        void surfaceChanged();

        void surfaceDestroyed();

        void onStartPreviewed();

        void onPreviewFrame(byte[] data, Camera camera);

        void onSurfaceError(int errorCode);
    }

    /**
     * Replaces any listener set before with an adapter: onCameraReady maps to surfaceCreated, a
     * preview size change calls surfaceChanged and then onStartPreviewed, and camera events are
     * dropped.
     */
    public void setSurfaceViewListener(final Listener l) {
        setSurfaceViewListener(new CameraSurfaceListener() {
            public void onCameraReady() { l.surfaceCreated(); }
            public void onPreviewFrame2(byte[] data, Camera camera) { l.onPreviewFrame(data, camera); }
            public void onPreviewSizeChanged(int w, int h) { l.surfaceChanged(); l.onStartPreviewed(); }
            public void onError(int errorCode) { l.onSurfaceError(errorCode); }
            public void onSurfaceDestroyed() { l.surfaceDestroyed(); }
            public void onCameraEvent() { }
        });
    }

    /**
     * Only one implementation is held at a time; a later setSurfaceViewListener call replaces it.
     */
    public interface CameraSurfaceListener {

        /**
         * camera ready.
         */
        void onCameraReady();

        /**
         * 回调frame.
         *
         * @param data   预览帧数据
         * @param camera 相机
         */
        void onPreviewFrame2(byte[] data, Camera camera);

        /**
         * preview尺寸改变.
         *
         * @param previewWidth  width
         * @param previewHeight height
         */
        void onPreviewSizeChanged(int previewWidth, int previewHeight);

        /**
         * 处理出错.
         *
         * @param errorCode errorCode
         */
        void onError(int errorCode);

        /**
         * surface被销毁.
         */
        void onSurfaceDestroyed();

        /**
         * camera发生各种事件.
         */
        void onCameraEvent();
    }

}
