package com.alipay.mobile.artvc.constants;

/**
 * Title: PublishAudioSource
 * <p/>
 * Description: publish时使用的音频源类型.
 */
public enum  PublishAudioSource {
    /**
     * 音频来源于麦克风.
     */
    AUDIO_SOURCE_MIC,

    /**
     * 无音频来源.
     */
    AUDIO_SOURCE_NULL
}
