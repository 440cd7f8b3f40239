// Stand-in for the image picker's bitmap hand-over (com.taobao.android.pissarro.album.BitmapHolder): the camera
// capture and the picture to clip, passed between the picker's screens.
package com.taobao.android.pissarro.album;

import android.graphics.Bitmap;

public class BitmapHolder {
    private static Bitmap captureBitmap;
    private static Bitmap clipBitmap;

    public static Bitmap getCaptureBitmap() { return captureBitmap; }
    public static void setCaptureBitmap(Bitmap bitmap) { captureBitmap = bitmap; }
    public static Bitmap getClipBitmap() { return clipBitmap; }
    public static void setClipBitmap(Bitmap bitmap) { clipBitmap = bitmap; }

    public static void recycleCaptrue() {
        if (captureBitmap != null && captureBitmap != clipBitmap && !captureBitmap.isRecycled()) {
            captureBitmap.recycle();
        }
        captureBitmap = null;
    }
}
