/*
 * Turns camera preview frames held in a FaceFrame into Bitmaps and compressed image bytes for face
 * upload. getImageFromFaceFrame converts the frame's YUV data to RGBA through toBitmap and rotates
 * it upright. extractUploadImage and getGlobalImage then cut a region around the detected face and
 * scale it, and BitmapUtil compresses the result. These three methods recycle the bitmaps they
 * replace or no longer need, so a Bitmap must not be used again once it has been handed on.
 * toFaceUpBitmap is a separate path: it decodes through JPEG and takes its rotation from
 * DisplayUtil instead of the frame.
 */
package com.alibaba.security.biometrics.face.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alibaba.security.biometrics.build.BitmapUtil;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.build.YuvUtil;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.util.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 图片相关工具类
 */
public class FaceImageUtil {

    /**
     * 从图片中提取上传图片
     *
     * @param frame
     * @return
     */
    public static Bitmap extractUploadImage(FaceFrame frame) {
        // The rotated full frame, owned only here; it is freed below unless resizeFaceImage
        // returned this same object as its result.
        Bitmap bitmap = getImageFromFaceFrame(frame);
        Rect rect = frame.getDetectInfo().getFaceSize();
        // Widens the face box by half its width to the left, right and bottom and by a full width
        // upward, then scales so the face is at most 256 pixels wide; resizeFaceImage also
        // rewrites the Rect it is given into crop coordinates.
        Bitmap result = resizeFaceImage(bitmap, rect, 0.5f, 1.0f, 0.5f, 0.5f, 256);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 从图片中获取全局图片
     * @param faceFrame
     * @param compressFormat
     * @param quality
     * @return
     */
    public static byte[] getGlobalImage(FaceFrame faceFrame, Bitmap.CompressFormat compressFormat, int quality) {
        // 以人脸中心为参考截取宽度大小的正方形区域，并缩放到160宽
        Bitmap tempbit = null;
        Bitmap bit = null;
        try {
            bit = getImageFromFaceFrame(faceFrame);
            // Only the vertical centre of the face is used; the crop always spans the full image
            // width.
            int facesize = faceFrame.getFaceSize().centerY();
            int x = 0;
            // The square's top sits three fifths of the image width above the face centre, clamped
            // at 0; for example, width 480 and centerY 400 give y = 400 - 288 = 112.
            int y = facesize - bit.getWidth()*3/5 > 0 ? facesize - bit.getWidth()*3/5 : 0;
            int w = bit.getWidth();
            int h = bit.getWidth();
            // Pulls the square up so it ends at the bottom edge when it would overrun; with width
            // 480 and height 640, y = 112 ends at 592, which fits, so y stays.
            if ((y + h) > bit.getHeight()) {
                y = bit.getHeight() - h;
            }
            // Scales the square to 160 pixels wide, e.g. 160/480 = 0.333 for a 480-wide image.
            float scale = 160.0f / w;
            LogUtil.d("getGlobalImage x=" + x + ",y=" + y + ",w=" + w + ",h=" + h + ", centerY=" + facesize + ",facesize=" + faceFrame.getFaceSize());
            tempbit = BitmapUtil.cropAndScale(bit, x, y, w, h, scale);
            return BitmapUtil.compress(tempbit, compressFormat, quality);
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
            return null;
        } finally {
            // Both bitmaps are freed on every path, so only the compressed bytes outlive this
            // call.
            if (bit != null) {
                bit.recycle();
            }
            if (tempbit != null) {
                tempbit.recycle();
            }
        }
    }

    /**
     * 从帧数据中获取按角度旋转后的图片
     *
     * @param faceFrame
     * @return
     */
    public static Bitmap getImageFromFaceFrame(FaceFrame faceFrame) {
        byte[] imageData = faceFrame.getImageData();
        int imageWidth = faceFrame.getImageWidth();
        int imageHeight = faceFrame.getImageHeight();
        int rotation = faceFrame.getImageAngle();
        // toBitmap sizes the Bitmap from the frame's width and height before any rotation.
        Bitmap bitmap = toBitmap(imageData, imageWidth, imageHeight);
        // Only 90 and 270 degree angles are rotated; any other angle, such as 0 or 180, returns
        // the bitmap unrotated. A quarter turn swaps the sides, so 640x480 becomes 480x640.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            if (rotation == 270) {
                Matrix matrix = new Matrix();
                matrix.preRotate(270);
                Bitmap source = bitmap;
                // createBitmap with filtering builds a rotated copy; the source is recycled only
                // when it is a different object, because an unchanged one would be the value
                // returned.
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                if (bitmap != source) {
                    source.recycle();
                }
            } else if (rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.preRotate(90);
                Bitmap source = bitmap;
                bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                if (bitmap != source) {
                    source.recycle();
                }
            }
        }
        return bitmap;
    }

    /**
     * 从图片中获取上传图片
     *
     * @param frame
     * @param compressFormat
     * @param quality
     * @return
     */
    public static byte[] getUploadImage(FaceFrame frame, Bitmap.CompressFormat compressFormat, int quality) {
        // An exception thrown during extraction is not caught here and reaches the caller.
        Bitmap bitmap = extractUploadImage(frame);
        try {
            byte[] bytes = BitmapUtil.compress(bitmap, compressFormat, quality);
            return bytes;
        } catch (Exception e) {
            // Compression failures are only printed; the method then falls through to return null.
            ThrowableExtension.printStackTrace(e);
        } finally {
            // The bitmap is freed after compression in every case, so only the byte array leaves
            // this method.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * 调整图片大小，按照指定的扩充系数扩充人脸
     *
     * @param bitmap          原bitmap
     * @param rect            人脸框
     * @param leftExpandCoef  向左扩充系数
     * @param topExpandCoef   向上扩充系数
     * @param rightExpandCoef 向右扩充系数
     * @param downExpandCoef  向下扩充系数
     * @param maxWidth        最大宽度，超过该宽度则进行缩放
     * @return
     */
    public static Bitmap resizeFaceImage(Bitmap bitmap, Rect rect, float leftExpandCoef, float topExpandCoef,
                                         float rightExpandCoef, float downExpandCoef, int maxWidth) {

        // All four expansions are multiples of the face width, including top and bottom, so the
        // crop's shape follows the width alone.
        int rectWidth = rect.width();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Each edge is pushed outward and clamped to the bitmap. Example: face
        // (100,150)-(300,350), width 200, image 480x640, coefficients 0.5, 1.0, 0.5, 0.5 give left
        // 0, right 400, top -50 clamped to 0 and bottom 450, a 400x450 crop.
        int left = (int) (rect.left - rectWidth * leftExpandCoef);
        left = Math.max(left, 0);
        int right = (int) (rect.right + rectWidth * rightExpandCoef);
        right = Math.min(bitmapWidth, right);
        int top = (int) (rect.top - rectWidth * topExpandCoef);
        top = Math.max(top, 0);
        int bottom = (int) (rect.bottom + rectWidth * downExpandCoef);
        bottom = Math.min(bitmapHeight, bottom);

        float scale = 1.0f;

        // Scaling depends only on the face width, not on the crop width; a 320-wide face with
        // maxWidth 256 gives 0.8, while a 200-wide face keeps 1.0.
        if (rectWidth > maxWidth) {
            scale = (float) (maxWidth) / rectWidth;
        }

        LogUtil.d("resizing, w=" + bitmapWidth + ",h=" + bitmapHeight + ",left=" + rect.left + ", top=" + rect.top
                + ",right=" + rect.right + ", bottom" + rect.bottom);
        LogUtil.d("resizing left=" + left + ", top=" + top + ",right=" + right + ", bottom=" + bottom
                + ",scale=" + scale);

        Bitmap resizedBitmap = BitmapUtil.cropAndScale(bitmap, left, top, right - left, bottom - top, scale);

        //重新设置rect
        if (resizedBitmap != null) {

            //重新计算原来的人脸坐标位置
            int faceLeft = 0;
            int faceTop = 0;

            // The face offset inside the crop is its distance from the crop edge, 100 and 150 in
            // the example above; it stays 0 when the crop edge is not outside the face edge.
            if (rect.left > left) {
                faceLeft = rect.left - left;
            }
            if (rect.top > top) {
                faceTop = rect.top - top;
            }
            int faceRight = faceLeft + rect.width();
            int faceBottom = faceTop + rect.height();

            // The caller's Rect is overwritten in place with the face box in scaled crop
            // coordinates; when the crop returns null the Rect is left as it was.
            rect.left = (int) (faceLeft * scale);
            rect.right = (int) (faceRight * scale);
            rect.top = (int) (faceTop * scale);
            rect.bottom = (int) (faceBottom * scale);

        }

        return resizedBitmap;
    }

    /**
     * 将yuv转成bitmap
     *
     * @param yuv
     * @param width
     * @param height
     * @return
     */
    public static Bitmap toBitmap(byte[] yuv, int width, int height) {
        // Row padding makes width*3 a multiple of 4; for width 641, 1923 % 4 = 3 gives padding 1.
        // The array holds 4 bytes per pixel plus that padding for each row.
        int spare = width * 3 % 4;
        int padding = spare == 0 ? 0 : 4 - spare;
        byte[] mImg = new byte[(width * 4 + padding) * height];
        // YuvUtil fills the array in place, and copyPixelsFromBuffer then reads it into the
        // ARGB_8888 bitmap from the buffer's start.
        YuvUtil.toRgba(mImg, yuv, width, height);
        ByteBuffer rgbaBuffer = ByteBuffer.wrap(mImg);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(rgbaBuffer);
        return bitmap;
    }

    /**
     * Decodes an NV21 frame by encoding it to JPEG at quality 100 and decoding that JPEG, then
     * rotates by DisplayUtil's current angle rather than any angle stored with the frame; returns
     * null if any step throws.
     */
    public static Bitmap toFaceUpBitmap(byte[] data, int w, int h) {
        LogUtil.d("toBitmap " + w + ", h=" + h + ", angle=" + DisplayUtil.getRotationAngle());
        YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream outputSteam = null;
        try {
            outputSteam = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, w, h), 100, outputSteam);
            byte[] jpegData = outputSteam.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            // The angle is read again for each check, so 270 and 90 are tested separately and
            // other angles leave the bitmap as decoded.
            if (DisplayUtil.getRotationAngle() == 270) {
                Matrix matrix = new Matrix();
                matrix.preRotate(270);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            if (DisplayUtil.getRotationAngle() == 90) {
                Matrix matrix = new Matrix();
                matrix.preRotate(90);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
            return bmp;
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Closing a ByteArrayOutputStream does not affect data already copied out; the
            // IOException it declares is ignored.
            if (outputSteam != null) {
                try {
                    outputSteam.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
