/*
 * Implements IFalconService as a factory: each getter returns a new processor, encoder or camera
 * view, and the two checks forward to ConfigUtil and fileUtil. createFalconView picks the GLES
 * view only when the API level is at least 18, the config asks for hard encoding and the device
 * has a hardware encoder. In every other case it builds the software view from the SoftConfig's
 * cpu level, crf and preset, sets the beauty level, and turns on real-time beautify when GLES 3.0
 * is supported.
 */
package com.alipay.multimedia.falconlooks;

import android.content.Context;
import android.os.Build;

import com.alipay.android.phone.falcon.falconlooks.Util.ConfigUtil;
import com.alipay.android.phone.falcon.falconlooks.Util.fileUtil;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.config.data.FalconConfig;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.falcon.interf.IFalconService;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.falcon.interf.ISmartCutProcessor;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils.VideoUtils;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoDeviceWrapper;

import tv.danmaku.ijk.media.encode.h;
import tv.danmaku.ijk.media.encode.p;
import tv.danmaku.ijk.media.widget.CameraView;

public class FalconServiceImpl implements IFalconService {
    @Override
    public ISmartCutProcessor getSmartCutProcessor() {
        return new SmartCutProcessor();
    }

    @Override
    public boolean isSupportWaterMark(boolean isOriginal) {
        return ConfigUtil.isSupportWaterMark(isOriginal);
    }

    @Override
    public boolean isAvailable(String originalVideoPath) {
        return fileUtil.isAvailable(originalVideoPath);
    }

    @Override
    public h createBeautyCameraEncoder(p params) {
        return new BeautyCameraEncoder(params);
    }

    @Override
    public CameraView createFalconCameraView(Context context, FalconConfig config, int beautyLevel) {
        return createFalconView(context, config, beautyLevel);
    }

    @Override
    public CameraView createBeautyCameraView(Context context, int outSalt, String originalVideoPath, String mRecorderPathVideo) {
        return new SightCameraBeautyView(context, outSalt, originalVideoPath, mRecorderPathVideo);
    }

    private static CameraView createFalconView(Context context, FalconConfig falconConfig,
                                               int beautyLevel){
        // JELLY_BEAN_MR2 is API level 18.
        final boolean glEnable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
        CameraView cameraView;
        // All three conditions must hold. For example, API 21 with hard encoding configured but no
        // hardware encoder support falls to the software branch.
        if (glEnable && falconConfig.isHardEncode() && VideoDeviceWrapper.isEncoderSupportHard()) {
            cameraView = new SightCameraFalconLooksGLESView(context);
        } else {
            FalconConfig.SoftConfig softConfig = falconConfig.getSoftConfig();
            cameraView = new SightCameraFalconLooksView(context, softConfig.getCpuLevel(), softConfig.getCrf(), softConfig.getPreset());
            // beautyLevel is applied only on the software path. The GLES view receives no beauty
            // value here.
            cameraView.setBeautyValue(beautyLevel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && VideoUtils.supportGles30(context)
            ) {
                // Real-time beautify needs API 18 or higher and GLES 3.0 support.
                cameraView.enableRtBeautify(true);
            }
        }

        return cameraView;
    }
}
