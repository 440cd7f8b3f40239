// Stand-in for the multimedia SDK's recording settings.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class VideoRecordParams {
    public int recordResolution;
}
