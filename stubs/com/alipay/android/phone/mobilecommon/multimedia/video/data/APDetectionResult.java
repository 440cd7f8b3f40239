// Stand-in for the multimedia SDK's face detection result: the renderer's event code.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class APDetectionResult {
    public int code;
}
