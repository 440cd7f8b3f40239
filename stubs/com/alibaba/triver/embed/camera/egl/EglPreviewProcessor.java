// Stand-in for the mini-app camera kit's GL frame processor that hands camera frames to the page: no GL context or
// camera frames are here, so it hands nothing on; release does nothing.
package com.alibaba.triver.embed.camera.egl;

import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;

public class EglPreviewProcessor implements CameraViewImpl.PreviewCallback {
    public EglPreviewProcessor(BaseEmbedView view, String pageUri, String embedViewId, String viewId,
                               BridgeCallback callback, Context context, int width, int height) {
    }

    @Override
    public void onPreviewFrame(byte[] data, int format, int width, int height, int rowStride, int pixelStride,
                               boolean flipVertical) {
    }

    public void release() {
    }
}
