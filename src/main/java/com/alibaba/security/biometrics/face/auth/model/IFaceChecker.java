/*
 * Checks a detection frame and reports its problems as a long bit mask. Zero means no problem was
 * found, and each error constant occupies its own bit, so several errors can be combined with OR
 * and tested with AND.
 */
package com.alibaba.security.biometrics.face.auth.model;

import android.os.Bundle;

import com.alibaba.security.biometrics.liveness.face.DetectFrame;
import com.taobao.verify.Verifier;

public interface IFaceChecker {
    long RESULT_FACE_DETECT_OK = 0x0000L;                                // 当前图像没有发现问题
    long ERROR_FACE_DETECT_TOO_CLOSE = 0x0001L;                      // 当前图像距离相机太近
    long ERROR_FACE_DETECT_TOO_FAR = 0x0002L;                         // 当前图像中人脸太小(或离相机的距离太远)
    long ERROR_FACE_DETECT_NOT_CENTER = 0x0004L;                  // 当前图像人脸不在框内
    long ERROR_FACE_DETECT_TOO_BLUR = 0x0008L;                     // 当前图像质量过模糊（人脸可判断部分或全部被遮挡）
    long ERROR_FACE_DETECT_MOTION = 0x0010L;                       // 当前图像虚焦或者动态模糊
    long ERROR_FACE_DETECT_TOO_DARK = 0x0020L;                     // 当前图像人脸对比度过低
    long ERROR_FACE_DETECT_TOO_BRIGHT = 0x0040L;               // 当前图像整体过亮
    long ERROR_FACE_DETECT_FACE_TOO_BRIGHT = 0x0080L;          // 当前图像人脸部分过亮
    long ERROR_FACE_DETECT_BACK_LIGHT = 0x0100L;                   // 当前图像出现反光，室外拍摄建议把逆光和阳光直射的场景排除
    long ERROR_FACE_DETECT_PHONE_SLOPY = 0x0200L;                  // 当前图像手机摄像头出现倾斜
    long ERROR_FACE_DETECT_PHONE_MOTION = 0x0400L;                 // 当前图像手机摄像头发生运动（导致当前帧不能作为图片上传）
    long ERROR_FACE_DETECT_FACE_MOVE = 0x0800L;                      // 当前图像人脸发生运动（导致当前帧不能作为图片上传）
    long ERROR_FACE_DETECT_NOFACE = 0x1000L;                            // 当前图像没有人脸
    long ERROR_FACE_DETECT_QUALITY = 0x2000L;                          // 当前图像质量不佳（亮度和模糊度）
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * Takes a frame plus a Bundle of extra parameters and returns the mask. As an example of
     * combining, 0x0021 is TOO_CLOSE (0x0001) together with TOO_DARK (0x0020), and masking it with
     * 0x0020 yields a nonzero value.
     */
    long check(DetectFrame detectFrame, Bundle bundle);
}
