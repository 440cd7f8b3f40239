package com.alipay.mobile.artvc.constants;

/**
 * 事件码类型.
 */
public class EventCode {
    /**
     * 电话事件.
     */
    public static final int PHONECALL_EVENT = 100;

    /**
     * 音频采集失败事件.
     */
    public static final int AUDIO_CAPTURE_FAILED = 101;

    /**
     * 音频播放失败事件.
     */
    public static final int AUDIO_PLAYBACK_FAILED = 102;
}
