package com.alipay.mobile.artvc.constants;

/**
 * Title: PublishVideoSource
 * <p/>
 * Description: publish时用到的视频源类型.
 */
public enum  PublishVideoSource {
    /**
     * 视频来源于摄像头采集.
     */
    VIDEO_SOURCE_CAMERA,

    /**
     * 无视频.
     */
    VIDEO_SOURCE_NULL
}
