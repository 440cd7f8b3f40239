// Stand-in for the media capture SDK's preview events.
package com.alipay.xmedia.capture.api.video.interf;

import android.hardware.Camera;

import com.alipay.xmedia.capture.api.video.bean.PreviewResult;

public interface APMPreviewListener {
    void onPreviewBegin(Camera camera, PreviewResult previewResult);

    void onPreviewEnd(Camera camera);

    void onPreviewError(int errNo, String reason);
}
