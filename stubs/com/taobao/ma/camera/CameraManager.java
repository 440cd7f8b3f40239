// Stand-in for the code-scanner SDK's camera manager. The camera is a device that is not here:
// opening it reports that no camera is available; the settings the screen gives are kept.
package com.taobao.ma.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private final Context context;
    private int framingWidth;
    private int framingHeight;
    private int firstFocusDelay;
    private Camera.PreviewCallback previewCallback;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setManualFramingRect(int width, int height) {
        framingWidth = width;
        framingHeight = height;
    }

    public void setFirstFocusDelay(int delayMs) {
        firstFocusDelay = delayMs;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera available");
    }

    public Camera getCamera() {
        return null;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    public void closeDriver() {
        previewCallback = null;
    }
}
