// Stand-in for the multimedia SDK's image facts: a picture file's size, read with the platform decoder.
package com.alipay.multimedia.img;

import android.graphics.BitmapFactory;

public class ImageInfo {
    public int width;
    public int height;

    public static ImageInfo getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageInfo info = new ImageInfo();
        info.width = options.outWidth;
        info.height = options.outHeight;
        return info;
    }
}
