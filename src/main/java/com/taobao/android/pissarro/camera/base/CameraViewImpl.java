/*
 * Abstract base for a camera backend. It keeps the Callback, which gets open and close events,
 * preview frames and picture bytes, and the PreviewImpl, whose view it exposes. Subclasses
 * implement start and stop, facing, aspect ratio, focus, flash, capture and orientation. Sizes use
 * android.hardware.Camera.Size. An optional exception handler can be set at any time.
 */
package com.taobao.android.pissarro.camera.base;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import java.util.Set;

abstract public class CameraViewImpl {

    /**
     * This is not final and is null until setExceptionHandler is called, so subclasses must check
     * it before use.
     */
    protected OnExceptionHandler exceptionHandler;

    protected final Callback callback;
    protected final PreviewImpl previewImpl;

    protected CameraViewImpl(Callback callback, PreviewImpl previewImpl) {
        this.callback = callback;
        this.previewImpl = previewImpl;
    }

    public View getView() {
        // The camera's visible view is always the preview's view; this class owns no view of its
        // own.
        return previewImpl.getView();
    }

    abstract public boolean start();
    abstract public void stop();
    abstract public boolean isCameraOpened();

    abstract public void setFacing(int facing);
    abstract public int getFacing();

    abstract public Set<AspectRatio> getSupportedAspectRatios();
    abstract public boolean setAspectRatio(AspectRatio ratio);
    abstract public AspectRatio getAspectRatio();

    abstract public void setAutoFocus(boolean autoFocus);
    abstract public boolean getAutoFocus();

    abstract public void setFlash(int flash);
    abstract public int getFlash();

    abstract public void takePicture();
    abstract public void setDisplayOrientation(int displayOrientation);
    abstract public int getDisplayDegrees();
    abstract public int getPreviewFormat();
    abstract public Camera.Size getPreviewSize();
    abstract public void setManualFocus(View view, MotionEvent event);

    /**
     * Subclasses report camera lifecycle events, raw preview frame bytes and captured picture
     * bytes through this interface.
     */
    public interface Callback {
        void onCameraOpened();
        void onCameraClosed();
        void onPreviewFrame(byte[] bytes);
        void onPictureTaken(byte[] data);
    }

    public void setExceptionHandler(OnExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public interface OnExceptionHandler {
        void onHandleException();
    }
}
