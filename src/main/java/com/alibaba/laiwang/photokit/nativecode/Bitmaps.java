/*
 * Bitmap memory helpers: a pixel config and its byte size are chosen once per API level, plus
 * pinning, recycling, copying and reconfiguring. A native library is loaded when the class
 * initializes. Pinning and the fast copy path use it only if loading succeeded; otherwise copying
 * falls back to drawing through a Canvas. Each operation checks its arguments with Preconditions
 * before it touches the bitmap.
 */
package com.alibaba.laiwang.photokit.nativecode;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.doraemon.image.utils.BitmapConfigUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Bitmap 内存操作工具类
 */
public class Bitmaps {

    /**
     * Set once by the static block; false whenever loading the native library threw anything.
     */
    public static boolean sLoadSuccess;
    public static Bitmap.Config BITMAP_CONFIG;
    /**
     * Always matches BITMAP_CONFIG: 4 bytes for ARGB_8888 and 2 for RGB_565. reconfigureBitmap
     * uses it to size the allocation it requires.
     */
    public static int BYTES_PER_PIXEL;

    static {
        // Android 5.0 以下使用 RGB_565，否则使用 ARGB_8888
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
            BYTES_PER_PIXEL = 4;
        } else {
            BITMAP_CONFIG = Bitmap.Config.RGB_565;
            BYTES_PER_PIXEL = 2;
        }

        // Catching Throwable lets the class load even when the library cannot be loaded, so
        // callers check isSOLoadSucess instead of failing here.
        try {
            System.loadLibrary("ddbitmaps");
            sLoadSuccess = true;
        } catch (Throwable e) {
            sLoadSuccess = false;
        }
    }

    public static boolean isSOLoadSucess() {
        return sLoadSuccess;
    }

    /**
     * 对 {@link android.graphics.Bitmap} 对象进行 pin 操作，仅在 Android 5.0 以下生效
     * 
     * @param bitmap {@link android.graphics.Bitmap} object
     */
    public static void pinBitmap(Bitmap bitmap) {
        // On 5.0 and above this does nothing, and the null check is skipped as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Preconditions.checkNotNull(bitmap);
            if (sLoadSuccess) { // so文件加载成功才会进行相应的处理操作
                nativePinBitmap(bitmap);
            }
        }
    }

    /**
     * 在 Android 6.0 以下回收 bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // On 6.0 and above the bitmap is left to the garbage collector; below 6.0 a null bitmap
        // throws NullPointerException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bitmap.recycle();
        }
    }
    
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        // The destination must be mutable and share the source's config and size, so the native
        // copy can move height rows using each bitmap's own row stride.
        Preconditions.checkArgument(dest.getConfig() == src.getConfig());
        Preconditions.checkArgument(dest.isMutable());
        Preconditions.checkArgument(dest.getWidth() == src.getWidth());
        Preconditions.checkArgument(dest.getHeight() == src.getHeight());

        if (isSOLoadSucess()) {
            nativeCopyBitmap(dest, dest.getRowBytes(), src, src.getRowBytes(), dest.getHeight());
        } else {
            // The fallback draws src into dest at full size; any Throwable is only printed, not
            // rethrown.
            try {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(Doraemon.getContext().getResources(), src);
                Canvas canvas = new Canvas(dest);
                bitmapDrawable.setBounds(0, 0, src.getWidth(), src.getHeight());
                bitmapDrawable.draw(canvas);
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }
    }

    /**
     * bitmap resue的时候，bitmap的width或者height不一样，设置bitmap.reconfigure的时候，必须确保width*height*pixelSize小于bitmap.getAllocationByteCount()
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void reconfigureBitmap(Bitmap bitmap, int width, int height) {
        // Example: reconfiguring to 100x100 on 5.0 and above needs 100*100*4 = 40000 bytes, so a
        // bitmap with a smaller allocation fails this check before reconfigure is called.
        Preconditions.checkArgument(bitmap.getAllocationByteCount() >= width * height * BYTES_PER_PIXEL);
        bitmap.reconfigure(width, height, BITMAP_CONFIG);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void reconfigureBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        // Same check, with the byte size taken from the given config instead of BITMAP_CONFIG.
        Preconditions.checkArgument(bitmap.getAllocationByteCount() >= width * height
                * BitmapConfigUtils.getPixelSizeForBitmapConfig(config));
        bitmap.reconfigure(width, height, config);
    }

    /**
     * native 方法定义
     */
    private static native void nativePinBitmap(Bitmap bitmap);
    private static native void nativeUnPinBitmap(Bitmap bitmap);
    private static native void nativeCopyBitmap(Bitmap dest, int destStride, Bitmap src, int srcStride, int height);
}
