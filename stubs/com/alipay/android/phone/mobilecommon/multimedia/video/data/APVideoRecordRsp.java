// Stand-in for the multimedia SDK's recording response: its result code and the camera it opened.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

import android.hardware.Camera;

public class APVideoRecordRsp {
    public int mRspCode;
    public Camera mCamera;
}
