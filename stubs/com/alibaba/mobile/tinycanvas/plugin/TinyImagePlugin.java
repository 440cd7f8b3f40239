// Stand-in for the mini-app canvas SDK's TinyImagePlugin: the host's image loader for canvas images.
package com.alibaba.mobile.tinycanvas.plugin;

public interface TinyImagePlugin {
    interface ImageLoadCallback {
        void onLoadComplete(TinyImageLoadResult result);
    }

    void loadImage(TinyImageLoadParams params, ImageLoadCallback callback);
}
