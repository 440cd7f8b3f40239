// Stand-in for the multimedia SDK's image service contract (an image by address into a view, or by a load
// request); no implementation is registered here.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;

public interface MultimediaImageService {
    void loadImage(String path, ImageView imageView, Drawable defaultDrawable, String business);

    void loadImage(APImageLoadRequest request, String business);
}
