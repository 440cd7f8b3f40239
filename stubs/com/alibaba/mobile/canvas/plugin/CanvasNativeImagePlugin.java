// Stand-in for the canvas SDK's CanvasNativeImagePlugin: the native canvas asks it for an image and is told the result through a callback id.
package com.alibaba.mobile.canvas.plugin;

import android.graphics.Bitmap;

public abstract class CanvasNativeImagePlugin implements BasePlugin {

    public abstract void loadImage(String src, long callbackId, String pageInstanceId);

    /** Hands the loaded image to the native canvas; without the native library it is dropped. */
    public void triggerLoadImageCallback(long callbackId, boolean success, Bitmap bitmap, String errorMsg) {
        try {
            nativeOnLoadImage(callbackId, success, bitmap, errorMsg);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    private native void nativeOnLoadImage(long callbackId, boolean success, Bitmap bitmap, String errorMsg);
}
