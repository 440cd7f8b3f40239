/*
 * Decodes and shrinks images: one method cuts a rectangle out of an image file with a region
 * decoder, two build center-cropped thumbnails through ThumbnailUtils (from a bitmap, or from a
 * file first decoded downsampled), and one reads a width and height out of an image URL's last
 * path segment.
 */
package com.alibaba.aliyun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;

public final class ImageUtils {

    /**
     * 获得指定范围图片
     * @param file
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public static Bitmap getPartImage(String file, int left,
                               int top, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap bitmap;
        try {
            // The region decoder reads only the requested rectangle, so a small area of a large
            // file loads without decoding the whole image; an IOException here leads to a null
            // return.
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(file, false);
            int bitmapWidth = bitmapRegionDecoder.getWidth();
            int bitmapHeight = bitmapRegionDecoder.getHeight();

            Rect rect = new Rect();
            rect.left = left;
            rect.top = top;

            //图片解码得开始像素点坐标大于或等于图片本身宽高则返回空
            if(rect.top >= bitmapHeight || rect.left >= bitmapWidth){
                bitmapRegionDecoder.recycle();
                return null;
            }

            // The right and bottom edges are set to the full image width or height only when the
            // requested width or height alone exceeds it: on a 1000x800 image, a 1200x100 request
            // at (0,0) becomes 0..1000 by 0..100.
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
            if(width > bitmapWidth){
                rect.right = bitmapWidth;
            }

            if(height > bitmapHeight){
                rect.bottom = bitmapHeight;
            }
            bitmap = bitmapRegionDecoder.decodeRegion(rect, null);
            bitmapRegionDecoder.recycle();
        }catch (IOException e){
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * <p>Generate compressed and clipped images</p>
     * @param source is source bitmap
     * @param newWidth is compressed and clipped width
     * @param newHeight is compressed and clipped height
     * @param isRecyle whether the source bitmap is recycled
     * @return compressed and clipped bitmap
     */
    public static Bitmap getImageThumbnail(Bitmap source, int newWidth, int newHeight, boolean isRecyle){
        Bitmap newBitmap;
        // With isRecyle true, ThumbnailUtils recycles the source after scaling, so the caller must
        // not use source afterwards.
        if(isRecyle){
            newBitmap = ThumbnailUtils.extractThumbnail(source, newWidth, newHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }else{
            newBitmap = ThumbnailUtils.extractThumbnail(source, newWidth, newHeight);
        }
        return newBitmap;
    }

    /**
     * <p>produce a thumbnail image</p>
     * @param path is source image path
     * @param width is thumbnail inWidth
     * @param height is thumbnail inHeight
     * @return bitmap
     */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置为true、解码器会返回空bitmap但返回图片inWidth和inHeight
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        //inJustDecodeBounds设置为false、然后计算inSampleSize、进入真正解码图片阶段
        options.inJustDecodeBounds = false;

        int h = options.outHeight;
        int w = options.outWidth;
        // The sample factor is the smaller of the two shrink ratios: a 4000x3000 file for a
        // 200x200 thumbnail gives ratios 20 and 15, so be is 15; an image smaller than the target
        // gives 0, raised to 1.
        int beWidth = w / width;
        int beHeight = h / height;
        int be;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(path, options);

        // Scales and center-crops the downsampled bitmap to exactly width by height, recycling
        // that intermediate bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public static Integer[] getWH(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        Uri uri = Uri.parse(url);
        if(null == uri){
            return null;
        }
        String path = uri.getLastPathSegment();
        if(TextUtils.isEmpty(path)){
            return null;
        }
        // Takes the first two segments that parse as integers: photo-640-480.jpg splits into
        // photo, 640, 480, jpg, photo fails to parse and is skipped, giving [640, 480]; fewer than
        // two numeric segments gives null.
        String[] sps = path.split("-|\\.");
        if(null == sps || sps.length < 2){
            return null;
        }
        Integer width = null, height = null;
        for(int i=0; i < sps.length; i++){
            try{
                if(null == width){
                    width = Integer.valueOf(sps[i]);
                }else if(null == height){
                    height = Integer.valueOf(sps[i]);
                    break;
                }
            }catch (Exception e){
                continue;
            }
        }
        if(null == width || null == height){
            return null;
        }
        Integer[] wh = new Integer[2];
        wh[0] = width;
        wh[1] = height;
        return wh;
    }
}
