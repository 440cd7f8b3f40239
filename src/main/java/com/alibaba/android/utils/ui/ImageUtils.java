/*
 * Converts images between Bitmap, JPEG bytes and base64 text, crops or scales them, and reads a
 * width and height from an image URL's file name. Each method is a static helper that holds no
 * state. The only link between them is that convertBase64ToBitmap passes its input through
 * extractBase64Payload before decoding. Most failures come back as null rather than as exceptions.
 */
package com.alibaba.android.utils.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class ImageUtils {

    /**
     * base64字符串转bitmap
     *
     * @param base64String base64字符串，可带有逗号分隔的前缀
     */
    public static Bitmap convertBase64ToBitmap(String base64String) {
        // A data URI such as "data:image/png;base64,AAAA" is cut down to "AAAA". Input with two or
        // more commas becomes the empty string.
        String data = extractBase64Payload(base64String);
        // Malformed base64 makes Base64.decode throw, and nothing here catches it.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, including an empty
        // array.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 获取base64字符串
     */
    public static String convertBitmapToBase64(Bitmap bit) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is encoded as JPEG at quality 100. A null bitmap throws here, and the
            // catch turns that into a null result.
            bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            String base64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            return base64;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 获取byte数组
     */
    public static byte[] convertBitmapToBytes(Bitmap bit) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] byteArray = out.toByteArray();
            return byteArray;
        } catch (Exception ex) {
        }
        return null;
    }

    // 取逗号后的base64数据部分；逗号多于一个时返回空串
    public static String extractBase64Payload(String base64String) {
        // Null and empty input both yield "".
        if (TextUtils.isEmpty(base64String)) {
            return "";
        }
        String[] split = base64String.split(",");
        // Only text with zero or one comma is accepted. A second comma rejects the whole string as
        // "".
        if(split.length > 2) {
            return "";
        }
        String data = base64String;
        if (split.length == 1) {
            data = split[0];
        }
        if (split.length == 2) {
            data = split[1];
        }
        return data;
    }

    /**
     * 获取缩小后的bitmap
     *
     * @param width 宽
     * @param height 高
     * @param aspect 为true时回收原图
     */
    public static Bitmap getImageThumbnail(Bitmap bitmap, int width, int height, boolean aspect) {
        Bitmap bitmapThum = null;
        if (aspect) {
            // OPTIONS_RECYCLE_INPUT recycles the source bitmap, so after a call with aspect true
            // the caller must not draw or reuse it. extractThumbnail scales and center-crops to
            // exactly width by height.
            bitmapThum = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } else {
            bitmapThum = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        return bitmapThum;
    }

    /**
     * 获取图片的局部
     *
     * @param pathName 图片名
     * @param x 左
     * @param y 上
     * @param w 宽
     * @param h 高
     */
    public static Bitmap getPartImage(String pathName, int x, int y, int w, int h) {
        Bitmap bp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapRegionDecoder bitmapRegionDecoder = null;
        try {
            // 获取局部图像
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(pathName, false);
            int m = bitmapRegionDecoder.getWidth();
            int n = bitmapRegionDecoder.getHeight();
            Rect rect = new Rect();
            rect.left = x;
            rect.top = y;
            // A start point on or beyond the image edge returns null.
            if (y >= n) {
                return null;
            }
            if (x >= m) {
                return null;
            }
            // Example: a 1000 by 800 image with x 100, y 50, w 200 and h 100 gives a region with
            // left 100, top 50, right 300 and bottom 150.
            rect.right = x + w;
            rect.bottom = y + h;
            if (w > m) {
                rect.right = m;
            }
            if (h > n) {
                rect.bottom = n;
            }
            bp = bitmapRegionDecoder.decodeRegion(rect, null);
        } catch (IOException e) {
        } finally {
            // The early null returns also pass through finally, so the decoder is recycled on
            // every path.
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }
        }
        return bp;
    }

    /**
     * 获取图片的长与宽
     * @param imageUrl  图片的URL
     */
    public static Integer[] getWH(String imageUrl) {
        // The result is null for a null or empty URL, for a missing last path segment, and for a
        // name with fewer than two numeric fields.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        // 按"-"和"."切分URL最后一段，取前两个数字字段作为宽和高
        Uri uri = Uri.parse(imageUrl);
        if (uri == null) {
            return null;
        }
        String lastPath = uri.getLastPathSegment();
        if (TextUtils.isEmpty(lastPath)) {
            return null;
        }
        // Example: ".../img-640-480.jpg" splits into img, 640, 480 and jpg. "img" fails to parse
        // and is skipped, so the result is width 640 and height 480.
        String[] fileNameSplit = lastPath.split("-|\\.");
        if (fileNameSplit == null || fileNameSplit.length < 2) {
            return null;
        }
        Integer result[] = new Integer[2];
        Integer width = null, height = null;
        for (int index = 0; index < fileNameSplit.length; index ++) {
            // A field that is not an integer throws NumberFormatException. The catch swallows it,
            // so the scan moves on to the next field.
            try {
                if (width == null) {
                    width = Integer.valueOf(fileNameSplit[index]);
                } else if (height == null) {
                    height = Integer.valueOf(fileNameSplit[index]);
                    break;
                }
            } catch (Exception e) {

            }
        }
        if (width == null || height == null) {
            return null;
        }
        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * 获取缩放后的图片
     *
     * @param imagePath 图像的路径
     * @param width 指定输出图像的宽度
     * @param height 指定输出图像的高度
     * @return 生成的缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高，注意此处的bitmap为null
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight but decodes no
        // pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // 设置为false，解析Bitmap对象加入到内存中
        options.inJustDecodeBounds = false;
        // The smaller ratio is used so that neither axis shrinks below the target before cropping.
        // Example: a 4000 by 3000 file with a 200 by 200 target gives ratios 20 and 15, so the
        // sample size is 15.
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        int be = beWidth < beHeight ? beWidth : beHeight;
        // A source smaller than the target gives a ratio of 0, which is raised to 1 so the file
        // decodes at full size.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        // 生成缩略图
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
