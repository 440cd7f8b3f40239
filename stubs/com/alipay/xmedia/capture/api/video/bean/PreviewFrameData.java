// Stand-in for the media capture SDK's preview frame: the NV21 bytes and their size.
package com.alipay.xmedia.capture.api.video.bean;

public class PreviewFrameData {
    public byte[] mYUVData;
    public Size mPreviewSize;
}
