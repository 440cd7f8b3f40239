/*
 * Converts between raw pixel buffers and base64 data URIs. On the encode path, compressImageData
 * turns an ARGB_8888 pixel buffer into PNG or JPEG bytes at a target size, and encodeBase64Image
 * wraps those bytes in a "data:<mime>;base64," string. On the decode path, decodeBase64Image
 * strips any data-URI header through extractBase64 and hasBase64Prefix, decodes the base64 text,
 * decodes the image and copies its pixels out. Base64 decoding errors are logged and reported as
 * null.
 */
package com.alibaba.mobile.canvas.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.mobile.canvas.log.CLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class Base64Util {

    public static final String LOG_TAG = "Base64Utils";
    public static final String DATA_PREFIX = "data";
    public static final String BASE64_MARKER = ";base64,";

    /**
     * imageData must hold originWidth×originHeight×4 bytes in ARGB_8888 layout for
     * copyPixelsFromBuffer to fill the bitmap. outputFormat must be non-null. Null or empty input
     * returns null.
     */
    public static byte[] compressImageData(byte[] imageData, int originWidth, int originHeight, int outWidth, int outHeight, String outputFormat, float quality) {
        if(imageData != null && imageData.length > 0) {
            Bitmap originImage = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.ARGB_8888);
            originImage.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality arrives as a fraction and is scaled to the 0–100 range that compress
            // expects, so 0.5 becomes 50. PNG is lossless and ignores it.
            int qualityNum = (int) (quality*100);
            Bitmap.CompressFormat format;
            // Any format other than "png" (in any case), including an empty string, is encoded as
            // JPEG.
            if(TextUtils.equals(outputFormat.toLowerCase(), "png")){
                format = Bitmap.CompressFormat.PNG;
            } else {
                // jpg & jpeg
                format = Bitmap.CompressFormat.JPEG;
            }
            // Scaling is applied before compression, so the encoded image is outWidth×outHeight
            // pixels.
            Bitmap.createScaledBitmap(originImage, outWidth, outHeight, true).compress(format, qualityNum, bos);
            byte[] result = bos.toByteArray();
            return result;
        } else {
            return null;
        }
    }

    public static byte[] decodeBase64Image(String base64Data) {
        byte[] imageBytes = decodeToBytes(base64Data);
        // If base64 decoding failed, image decoding is skipped. An undecodable image also leaves
        // bitmap null, and the method then returns null.
        Bitmap bitmap = imageBytes == null ? null : BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap == null) {
            CLog.i("NCanvas", "decodeBase64Image fail...");
        }
        byte[] outData = null;
        if (bitmap != null) {
            // The output is the decoded bitmap's raw pixel bytes, getByteCount() long, in the
            // bitmap's own config and row layout.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            outData = buffer.array();
        }
        return outData;
    }


    /**
     * Returns null for null or empty input, and when Base64.decode throws on malformed text. Any
     * data-URI header is removed before decoding.
     */
    public static byte[] decodeToBytes(String base64Data) {
        byte[] bytes = null;
        if (!TextUtils.isEmpty(base64Data)) {
            try {
                bytes = Base64.decode(extractBase64(base64Data), Base64.NO_WRAP);
            } catch (Exception e) {
                CLog.e(LOG_TAG, e);
            }
        }
        return bytes;
    }

    /**
     * The output size equals the input size, so no resizing happens. A null result from
     * compression gives "". Otherwise the result is "data:<mime>;base64,<payload>".
     */
    public static String encodeBase64Image(byte[] bitmapData, int oldWidth, int oldHeight, String outputType, float quality) {
        String imageSrc = "";
        byte[] bytes = compressImageData(bitmapData, oldWidth, oldHeight, oldWidth, oldHeight, outputType, quality);
        if (bytes == null) {
            return imageSrc;
        }

        String type = "";
        if (TextUtils.equals(outputType, "png")) {
            type = "image/png";
        } else if (TextUtils.equals(outputType, "jpg")) {
            type = "image/jpeg";
        }

        String output = "data:" + type + BASE64_MARKER;
        String base64Image = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (!TextUtils.isEmpty(base64Image)) {
            imageSrc = output + base64Image;
        }

        return imageSrc;
    }

    /**
     * get pure base64 encoded data without prefix info
     * @return base64 encoded data without prefix
     */
    public static String extractBase64(String base64Data) {
        // The AtomicInteger is used only as a mutable out-parameter that receives the offset where
        // the payload starts.
        AtomicInteger loc = new AtomicInteger(-1);
        if (hasBase64Prefix(base64Data, loc)) {
            // Example: for "data:image/png;base64,AAAA" the marker is at index 14, so the offset
            // is 14 + 8 = 22 and the result is "AAAA".
            if (loc.get() > 0) {
                return base64Data.substring(loc.get());
            }
        }
        return base64Data;
    }

    /**
     * check if input string has base64 marker
     */
    public static boolean hasBase64Prefix(String base64Data, AtomicInteger outLoc) {
        if (TextUtils.isEmpty(base64Data)) {
            return false;
        }


        String dataPrefix;
        // Only the first 150 characters are searched. A header longer than that is not recognised,
        // and the input is returned unchanged. The limit also avoids lowercasing a large payload.
        int ml = 150;
        if (base64Data.length() > ml) {
            dataPrefix = base64Data.substring(0, ml).toLowerCase();
        } else {
            dataPrefix = base64Data.toLowerCase();
        }

        // Matching runs on the lowercased copy, so it ignores case. The offset is written even
        // when the marker is absent (-1 + 8 = 7), so callers must check the return value first.
        if (dataPrefix.startsWith(DATA_PREFIX)) {
            int idx = dataPrefix.indexOf(BASE64_MARKER);
            if (outLoc != null) {
                outLoc.set(idx + BASE64_MARKER.length());
            }
            return idx >= 0;
        }
        return false;
    }

}
