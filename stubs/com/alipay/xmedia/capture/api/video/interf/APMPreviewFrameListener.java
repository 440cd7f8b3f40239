// Stand-in for the media capture SDK's preview frame callback.
package com.alipay.xmedia.capture.api.video.interf;

import com.alipay.xmedia.capture.api.video.bean.PreviewFrameData;

public interface APMPreviewFrameListener {
    void onPreviewFrameData(PreviewFrameData previewFrameData);
}
