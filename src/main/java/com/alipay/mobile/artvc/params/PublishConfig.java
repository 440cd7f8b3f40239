/*
 * Caller settings for publishing a local stream: video and audio sources (camera and microphone by
 * default), a preset video profile, custom size, frame rate and bitrate bounds, and a timeout of
 * 60.
 */
package com.alipay.mobile.artvc.params;

import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.VideoProfile;

public class PublishConfig {

    public PublishVideoSource videoSource = PublishVideoSource.VIDEO_SOURCE_CAMERA;// 视频数据源配置，包括：摄像头、自定义视频源
    public VideoProfile videoProfile = VideoProfile.PROFILE_DEFAULT; // 预设配置
    public PublishAudioSource audioSource = PublishAudioSource.AUDIO_SOURCE_MIC; // 音频数据源配置，包括：麦克风和自定义音频源

    /**
     * The custom values default to 0. Nothing here checks them against videoProfile or checks that
     * the minimum bitrate stays below the maximum.
     */
    public int videoCustomWidth;
    public int videoCustomHeight;
    public int videoCustomFps;
    public int videoCustomMaxBitrate;
    public int videoCustomMinBitrate;

    public int timeout = 60;

    /**
     * Prints every field, including the custom values.
     */
    @Override
    public String toString() {
        return "PublishConfig{" +
                "videoSource=" + videoSource +
                ", videoProfile=" + videoProfile +
                ", audioSource=" + audioSource +
                ", videoCustomWidth=" + videoCustomWidth +
                ", videoCustomHeight=" + videoCustomHeight +
                ", videoCustomFps=" + videoCustomFps +
                ", videoCustomMaxBitrate=" + videoCustomMaxBitrate +
                ", videoCustomMinBitrate=" + videoCustomMinBitrate +
                ", timeout=" + timeout +
                '}';
    }
}
