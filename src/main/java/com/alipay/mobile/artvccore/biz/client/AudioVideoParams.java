/*
 * Holds audio and video settings as public mutable fields with preset defaults.
 */
package com.alipay.mobile.artvccore.biz.client;

/**
 * 音视频属性参数
 */
public class AudioVideoParams {
    public int cameraIndex = 0;
    public int videoProfile = 2;
    public int bitrate = 400;
    public int timeout = 60;
}
