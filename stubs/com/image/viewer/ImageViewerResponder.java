// Stand-in for the image viewer's responder: the JS-API callback and the page it answers for.
package com.image.viewer;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public class ImageViewerResponder {
    private final BridgeCallback callback;
    private final Activity activity;

    public ImageViewerResponder(BridgeCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
}
