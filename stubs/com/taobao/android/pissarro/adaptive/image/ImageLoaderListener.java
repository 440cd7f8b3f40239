// Stand-in for the image picker's image-load callback (com.taobao.android.pissarro.adaptive.image.ImageLoaderListener).
package com.taobao.android.pissarro.adaptive.image;

public interface ImageLoaderListener {
    void onSuccess(ImageResult imageResult);

    void onFailure();
}
