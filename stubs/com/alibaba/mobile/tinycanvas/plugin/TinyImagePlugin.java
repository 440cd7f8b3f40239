// Stand-in for the mini-app canvas SDK's TinyImagePlugin: the host's image loader for canvas images.
package com.alibaba.mobile.tinycanvas.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface TinyImagePlugin {
    interface ImageLoadCallback {
        void onLoadComplete(TinyImageLoadResult result);
    }

    interface ImageSaveCallback {
        void onSaveComplete(JSONObject result);
    }

    void loadImage(TinyImageLoadParams params, ImageLoadCallback callback);

    void saveToTempFilePath(Map<String, Object> params, ImageSaveCallback callback);
}
