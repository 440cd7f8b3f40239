// Stand-in for the multimedia SDK's image service contract (an image by address into a view, or by a load
// request, a cached bitmap by key, a bitmap into the cache); no implementation is registered here.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

public interface MultimediaImageService {
    void loadImage(String path, ImageView imageView, Drawable defaultDrawable, String business);

    void loadImage(APImageLoadRequest request, String business);

    default void loadImage(String path, ImageView imageView, DisplayImageOptions options, APImageDownLoadCallback callback, String business) {
    }

    default Bitmap loadCacheBitmap(APCacheBitmapReq request) {
        return null;
    }

    default void saveImageCache(Bitmap bitmap, String key, CacheImageOptions options, String business) {
    }
}
