// Stand-in for the scan engine's decoding of a still picture: the picture is handed to zxing.
package com.alipay.mobile.mascanengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;

public final class MaPictureDecoder {

    private MaPictureDecoder() {
    }

    /** The codes found in the picture, or null when there is none. */
    public static MultiMaScanResult decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(binary, hints);
        } catch (NotFoundException e) {
            return null;
        }
        if (results == null || results.length == 0) {
            return null;
        }
        MaScanResult[] found = new MaScanResult[results.length];
        for (int i = 0; i < results.length; i++) {
            found[i] = new MaScanResult(results[i].getText(), boundsOf(results[i].getResultPoints()));
        }
        return new MultiMaScanResult(found);
    }

    private static Rect boundsOf(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        if (left > right) {
            return null;
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
}
