/*
 * Shows the camera preview on a SurfaceView and connects the shared CameraMgr singleton to one
 * SurfaceViewListener. startCamera configures and opens the camera. It also wires error and frame
 * callbacks that forward to whatever listener is set when they fire. The preview starts in
 * startCamera if the surface already exists, and otherwise in surfaceChanged. The surfaceReady
 * flag is set in surfaceCreated and cleared in surfaceDestroyed; it decides whether startCamera
 * may start the preview and whether surfaceDestroyed stops the camera. Failures in these steps are
 * logged, reported and passed to the listener as onError(1014).
 */
package com.alibaba.security.biometrics.face.auth.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.build.PreferenceUtil;
import com.alibaba.security.biometrics.build.CameraListener;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.util.LogUtil;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    Context context;
    SurfaceHolder holder;
    /**
     * Screen ratio read once at construction from DisplayUtil and passed to every startPreview
     * call.
     */
    float screenRate;
    SurfaceViewListener listener = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera starts the preview only while
     * it is set.
     */
    private boolean surfaceReady = false;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.screenRate = DisplayUtil.getScreenRate(this.context.getApplicationContext());
        this.holder = getHolder();
        this.holder.setFormat(-2);
        this.holder.setType(3);
        // Registering this view as the holder callback is what makes surfaceCreated,
        // surfaceChanged and surfaceDestroyed below get called.
        this.holder.addCallback(this);
    }

    /**
     * Resizes the view relative to the screen by the factor scale while keeping the view's current
     * width-to-height ratio. Example: a 1080x1920 screen and 720x1280 params give equal products
     * (1382400), so the else branch sets height to 1920*0.85 = 1632 and width to 720*1632/1280 =
     * 918. If the params are not FrameLayout params, the cast throws; a zero divisor also throws.
     * Either is caught, logged and reported, and setLayoutParams is then not reached.
     */
    public void scaleCamera(float scale) {
        LogUtil.debug(TAG, "[scaleCamera] start ... --scale: " + scale);
        try {
            WindowManager winowManager = (WindowManager) context.getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = winowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            int width = layoutParams.width;
            int height = layoutParams.height;
            // Scale along the side that limits the view, keeping its aspect ratio
            if (screenWidth * height > screenHeight * width) {
                layoutParams.width = (int) (screenWidth * scale);
                layoutParams.height = (height * layoutParams.width / width);
            } else {
                layoutParams.height = (int) (screenHeight * scale);
                layoutParams.width = (width * layoutParams.height / height);
            }
            // Logs the sizes read before scaling, not the new ones.
            LogUtil.debug(TAG, "... run --width: " + width + " height: " + height);
            setLayoutParams(layoutParams);
        } catch (Throwable th) {
            LogUtil.error(TAG, th);
            ErrorReporter.getInstance().report(th);
        }
        LogUtil.debug(TAG, "[scaleCamera] ... end");
    }

    /**
     * The expected preview width and height come from preferences, 0 when unset. When startPreview
     * is true but the surface does not exist yet, nothing starts here; surfaceChanged starts the
     * preview once the surface is there.
     */
    public void startCamera(boolean startPreview) {
        LogUtil.debug(TAG, "[startCamera] start ... --startPreview: " + startPreview);
        try {
            CameraMgr.getInstance().setExpectWidth(PreferenceUtil.getInt(context, CameraMgr.KEY_EXPECTWIDTH, 0));
            CameraMgr.getInstance().setExpectHeight(PreferenceUtil.getInt(context, CameraMgr.KEY_EXPECTHEIGHT, 0));
            // These callbacks read the listener field when they fire, so a listener set after
            // startCamera still receives them.
            CameraMgr.getInstance().setListener(new CameraListener() {
                @Override
                public void onError(int errorCode) {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }

                @Override
                public void onCameraError() {
                    if (listener != null) {
                        listener.onCameraError();
                    }
                }
            });
            CameraMgr.getInstance().openCamera(context);
            CameraMgr.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (CameraSurfaceView.this.listener != null) {
                        CameraSurfaceView.this.listener.onPreviewFrame2(data, camera);
                    }
                }
            });
            if (startPreview && surfaceReady) {
                CameraMgr.getInstance().startPreview(this.holder, this.screenRate);
            }
        } catch (Throwable th) {
            LogUtil.error(TAG, th);
            ErrorReporter.getInstance().report(th);
            if (listener != null) {
                listener.onError(1014);
            }
        }
        LogUtil.debug(TAG, "[startCamera] ... end");
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.holder;
    }

    public void setSurfaceViewListener(SurfaceViewListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the preview on every surface change, whatever flag startCamera was given. It then
     * reports the preview size CameraMgr chose, which is not the width and height passed in here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.debug(TAG, "[surfaceChanged] start ... --width: " + width + " height: " + height);
        try {
            CameraMgr.getInstance().startPreview(this.holder, this.screenRate);
            if (this.listener != null) {
                this.listener.onPreviewSizeChanged(CameraMgr.getInstance().getPreviewWidth(),
                        CameraMgr.getInstance().getPreviewHeight());
            }
        } catch (Throwable th) {
            LogUtil.error(TAG, th);
            ErrorReporter.getInstance().report(th);
            if (this.listener != null) {
                this.listener.onError(1014);
            }
        }
        LogUtil.debug(TAG, "[surfaceChanged] ... end");
    }

    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.debug(TAG, "[surfaceCreated] start ...");
        try {
            surfaceReady = true;
            if (this.listener != null) {
                this.listener.onSurfaceCreated();
            }
        } catch (Throwable th) {
            LogUtil.error(TAG, th);
            ErrorReporter.getInstance().report(th);
            if (this.listener != null) {
                this.listener.onError(1014);
            }
        }
        LogUtil.debug(TAG, "[surfaceCreated] ... end");
    }

    /**
     * Stops the camera only if surfaceCreated ran before. It clears the flag so startCamera will
     * not start a preview until the surface is created again. The listener is told even when no
     * camera was stopped.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.debug(TAG, "[surfaceDestroyed] start ...");
        if (this.surfaceReady) {
            CameraMgr.getInstance().stopCamera();
            this.surfaceReady = false;
        }
        if (this.listener != null) {
            this.listener.onSurfaceDestroyed();
        }
        LogUtil.debug(TAG, "[surfaceDestroyed] ... end");
    }

    /**
     * Callbacks through which the view hands camera errors, preview frames, preview size and
     * surface lifecycle to its owner; each is invoked only while a listener is set.
     */
    public interface SurfaceViewListener {
        void onCameraError();

        void onError(int errorCode);

        void onPreviewFrame2(byte[] data, Camera camera);

        void onPreviewSizeChanged(int width, int height);

        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }
}
