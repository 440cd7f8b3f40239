/*
 * Helpers used by the filing capture screens. They read a raw resource into a string, pick the
 * camera preview size whose aspect ratio best matches the screen, and turn a quality failure into
 * a prompt naming the card side. They also read a photo's EXIF rotation, turn a bitmap by it, and
 * encode a bitmap to JPEG bytes. Every method is static and keeps no state.
 */
package com.alibaba.aliyun.record.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.ParcelFileDescriptor;

import com.megvii.idcardquality.IDCardQualityResult.IDCardFailedType;
import com.megvii.idcardquality.bean.IDCardAttr.IDCardSide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers of the filing capture screens: detector models, camera preview size, photo rotation and
 * JPEG bytes, and the words shown for a rejected ID-card frame.
 */
public class Util {

    /** The raw resource's whole text, or null when it cannot be read. */
    public static String readModel(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // ISO-8859-1 maps each byte to exactly one char, so every byte value survives in the
            // string unchanged. Any read failure, including a missing resource, falls to the catch
            // and yields null.
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return null;
        }
    }

    /** The supported preview size whose width/height ratio is nearest the screen's; the larger one on a tie. */
    public static Camera.Size getNearestRatioSize(Camera.Parameters parameters, int screenWidth, int screenHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long side over short side, so portrait and landscape give the same ratio. Example: a
        // 1080x1920 screen gives 1.777, which a 1280x720 size matches with diff 0, while 640x480
        // (1.333) is off by 0.444.
        float target = Math.max(screenWidth, screenHeight) * 1.0f / Math.min(screenWidth, screenHeight);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = Math.max(size.width, size.height) * 1.0f / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - target);
            // The first size is always taken; later ones win only on a smaller diff, or on an
            // equal diff with a larger pixel area.
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public static String errorType2HumanStr(IDCardFailedType type, IDCardSide side) {
        // Every prompt names the side being scanned: the back when the side is IDCARD_SIDE_BACK,
        // the front otherwise.
        String sideName = side == IDCardSide.IDCARD_SIDE_BACK ? "反面" : "正面";
        switch (type) {
            case QUALITY_FAILED_TYPE_WRONGSIDE:
                return "请翻到" + sideName;
            case QUALITY_FAILED_TYPE_OUTSIDETHEROI:
            case QUALITY_FAILED_TYPE_SIZETOOSMALL:
            case QUALITY_FAILED_TYPE_SIZETOOLARGE:
                return "请将身份证" + sideName + "对齐框内";
            case QUALITY_FAILED_TYPE_BLUR:
                return "图像模糊，请保持手机稳定";
            case QUALITY_FAILED_TYPE_BRIGHTNESSTOOHIGH:
                return "光线太强";
            case QUALITY_FAILED_TYPE_BRIGHTNESSTOOLOW:
                return "光线太暗";
            case QUALITY_FAILED_TYPE_TILT:
                return "请将身份证放正";
            case QUALITY_FAILED_TYPE_NOIDCARD:
            // Any type not listed shares the no-card prompt.
            default:
                return "未检测到身份证" + sideName;
        }
    }

    public static byte[] bmp2byteArr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes at JPEG quality 90; the bitmap itself is left as it was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Degrees the photo's EXIF orientation turns it by (0, 90, 180 or 270). */
    public static int readPictureDegree(String path) {
        try {
            return degrees(new ExifInterface(path));
        } catch (IOException e) {
            // An unreadable file counts as unrotated.
            return 0;
        }
    }

    public static int readPictureDegree(ParcelFileDescriptor descriptor) {
        try {
            return degrees(new ExifInterface(descriptor.getFileDescriptor()));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int degrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // A missing tag reads as ORIENTATION_NORMAL, and flipped or transposed orientations
            // also give 0.
            default:
                return 0;
        }
    }

    /** The bitmap turned by angle degrees; the same bitmap when there is nothing to turn. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, and a null bitmap come back unchanged.
        if (angle % 360 == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Makes a new bitmap with filtering on; at 90 or 270 its width and height swap, and the
        // input is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
