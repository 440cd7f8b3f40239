// Stand-in for the picker's camera preview (com.taobao.android.pissarro.camera.widget.CameraView): a plain stand-in
// with no camera device behind it. It keeps facing and flash settings, and takePicture() hands the callbacks a
// picture of what the view shows.
package com.taobao.android.pissarro.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.android.pissarro.camera.base.CameraViewImpl;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public abstract static class CameraCallback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
        }

        public void onPreviewFrame(CameraView cameraView, byte[] bytes) {
        }
    }

    private final List<CameraCallback> callbacks = new ArrayList<>();
    private CameraViewImpl.OnExceptionHandler exceptionHandler;
    private int facing;
    private int flash;
    private boolean opened;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void addCallback(CameraCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public void setExceptionHandler(CameraViewImpl.OnExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    public void start() {
        opened = true;
        for (CameraCallback c : new ArrayList<>(callbacks)) {
            c.onCameraOpened(this);
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            for (CameraCallback c : new ArrayList<>(callbacks)) {
                c.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /** 0 back, 1 front. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void takePicture() {
        if (!opened || getWidth() == 0 || getHeight() == 0) {
            if (exceptionHandler != null) {
                exceptionHandler.onHandleException();
            }
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        for (CameraCallback c : new ArrayList<>(callbacks)) {
            c.onPictureTaken(this, bitmap);
        }
    }
}
