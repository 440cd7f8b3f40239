// Stand-in for the multimedia SDK's falcon service contract: the processors, encoders and camera views it makes.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.falcon.interf;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.data.FalconConfig;

import tv.danmaku.ijk.media.encode.h;
import tv.danmaku.ijk.media.encode.p;
import tv.danmaku.ijk.media.widget.CameraView;

public interface IFalconService {
    ISmartCutProcessor getSmartCutProcessor();

    boolean isSupportWaterMark(boolean isOriginal);

    boolean isAvailable(String originalVideoPath);

    h createBeautyCameraEncoder(p params);

    CameraView createFalconCameraView(Context context, FalconConfig config, int beautyLevel);

    CameraView createBeautyCameraView(Context context, int outSalt, String originalVideoPath, String mRecorderPathVideo);
}
