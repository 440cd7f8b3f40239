/*
 * Applies a separable box blur. blur copies the pixels into an array, runs boxPass across the rows
 * into a scratch array, then runs it down the columns back into the first array, and writes the
 * result into a new ARGB_8888 bitmap. asyncBlur runs blur on a new thread and posts the result to
 * the main looper.
 */
package com.alibaba.triver.kit.alibaba.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Blurs a picture off the main thread for the mini-app image proxy and hands the blurred copy back on the main
 * thread. The source bitmap is left as it is.
 */
public class BlurTool {

    public interface OnBlurCompleteListener {
        void onBlurComplete(@NonNull Bitmap blurredBitmap);
    }

    public static void asyncBlur(final Bitmap source, final int radius, final OnBlurCompleteListener listener) {
        // The handler is built on the calling thread but bound to the main looper, so the listener
        // runs on the main thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = blur(source, radius);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBlurComplete(blurred);
                        }
                    }
                });
            }
        }, "triver-blur").start();
    }

    /** A box blur of the given radius, once across the rows and once down the columns. */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less skips both passes, so the output is an unblurred copy.
        if (radius > 0) {
            int[] pass = new int[w * h];
            boxPass(pixels, pass, w, h, radius, true);
            boxPass(pass, pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so edge pixels average fewer neighbours: with
                // r = 2 and i = 0, k runs 0..2 and n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = rows ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel. n is at least 1 because k = i is always
                // inside the window.
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                out[rows ? line * w + i : i * w + line] = v;
            }
        }
    }
}
