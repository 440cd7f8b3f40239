// Stand-in for the mini-app camera kit's camera view: an empty frame that keeps its facing, flash, aspect ratio and
// frame callback. No camera is driven here: it never opens, so no preview frame arrives and it has no camera.
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;
    private AspectRatio aspectRatio;
    private CameraViewImpl.PreviewCallback frameCallback;

    public CameraView(Context context) {
        super(context);
    }

    public void start() {
    }

    public void stop() {
    }

    public boolean isCameraOpened() {
        return false;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public Camera getRealCamera() {
        return null;
    }

    public void updateCameraParam(Camera.Parameters parameters) {
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public CameraViewImpl.PreviewCallback getOnFrameCallback() {
        return frameCallback;
    }

    public void setOnFrameCallback(CameraViewImpl.PreviewCallback callback) {
        frameCallback = callback;
    }

    /** No camera is open here, so no picture is taken: the callback hears the error. */
    public void takePicture(CameraViewImpl.TakePictureCallback callback) {
        callback.onPictureError(1, "camera not opened");
    }
}
