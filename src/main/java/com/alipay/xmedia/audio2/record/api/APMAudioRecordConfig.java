/*
 * Holds the caller's options for one recording as public mutable fields with defaults, and turns
 * the capture-related subset into an APMAudioConfig. createAudioCaptureConfig chooses between a
 * time-based and a size-based frame setting. Both builders request SHORT capture data and copy
 * business, audio source, channel count, bit depth, sample rate, maximum duration and the
 * recvPCMByFrameSize flag. Fields such as encoderFormat, recordPath, recordMinDuration,
 * encodeBitRate and localId are not passed to the capture config.
 */
package com.alipay.xmedia.audio2.record.api;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.alipay.xmedia.capture.api.APMAudioConfig;

/**
 * 音频录制配置
 */
public class APMAudioRecordConfig {

    /**
     * 业务标识
     */
    public String               business;

    /**
     * 编码格式,默认MP3
     */
    public String               encoderFormat  = "MP3";

    /**
     * 录音数据存放的地址，包含了文件名称
     */
    public String               recordPath;

    /**
     * 是否抢占audiofocus
     */
    public boolean              needGrapFocus;

    /**
     * 录音最大时长和最小时长,单位ms
     */
    public int                  recordMinDuration  = 1 * 1000;
    /**
     * The default 180 * 1000 = 180000 ms is three minutes. It is handed to the capture config as
     * maxDuration, while the minimum is not.
     */
    public int                  recordMaxDuration  = 180 * 1000;

    /**
     * localId 即录音保存的本地ID
     */
    public String               localId;

    /**
     * 过期时间，默认为无限期
     */
    public long                 expiredTime        = Long.MAX_VALUE;
    /**
     * 检查配置规则
     */
    public APMConfigCheckRule   checkRule;
    /**
     * 是否接收录音帧数据回调(每帧之后的额外回调)
     */
    public boolean              recvFrameCallback  = true;
    //=============audioRecord config 如下=====================
    /**
     * 编码码率
     */
    public int                  encodeBitRate       = 32000;
    /**
     * 采样率
     */
    public int                  sampleRate         = 16000;
    /**
     * 通道数, 默认为单通道
     */
    public int                  channelNum         = 1;
    /**
     * 采样bit位数
     * 可取值为AudioFormat.ENCODING_PCM_16BIT和AudioFormat.ENCODING_PCM_8BIT
     * 默认为PCM16
     */
    public int                  encodeBit          = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 录音源
     */
    public int                  audioSource        = MediaRecorder.AudioSource.MIC;

    /**
     * 采样数据帧大小，默认为1024
     */
    public int                  frameSize          = 1024;

    /**
     * 是否按帧大小接收PCM数据
     * 默认false
     */
    public boolean recvPCMByFrameSize   = false;

    /**
     * 采样数据，每帧数据时长，单位毫秒
     * 与frame size互斥
     */
    public long frameSizeByMs = -1;

    public APMAudioRecordConfig() {

    }

    /**
     * frameSizeByMs wins whenever it is positive. With frameSizeByMs = 20, the frame is set by
     * time and frameSize is ignored. The default -1, or 0, falls back to frameSize, which is 1024
     * by default.
     */
    public APMAudioConfig createAudioCaptureConfig() {
        if(frameSizeByMs > 0) {
            return createCaptureConfigByMS();
        } else {
            return createCaptureConfigByFrameSize();
        }
    }

    /**
     * Identical to the frame-size builder, except that frameSizeByMs replaces frameSize.
     */
    private APMAudioConfig createCaptureConfigByMS() {
        return APMAudioConfig.newInstance(APMAudioConfig.CaptureDataType.SHORT)
                .business(business)
                .audioSource(audioSource)
                .recvPCMByFrameSize(recvPCMByFrameSize)
                .numberOfChannels(channelNum)
                .encodeBit(encodeBit)
                .frameSizeByMs(frameSizeByMs)
                .maxDuration(recordMaxDuration)
                .sampleRate(sampleRate)
                .build();
    }

    /**
     * Used when frameSizeByMs is not positive, which is the default case.
     */
    private APMAudioConfig createCaptureConfigByFrameSize() {
        return APMAudioConfig.newInstance(APMAudioConfig.CaptureDataType.SHORT)
                .business(business)
                .audioSource(audioSource)
                .recvPCMByFrameSize(recvPCMByFrameSize)
                .numberOfChannels(channelNum)
                .encodeBit(encodeBit)
                .frameSize(frameSize)
                .maxDuration(recordMaxDuration)
                .sampleRate(sampleRate)
                .build();
    }

    /**
     * Printed by AudioRecorder.startRecord for logging; encoderFormat appears under the short key
     * ft.
     */
    @Override
    public String toString() {
        return "APMAudioRecordConfig{" + "ft=" + encoderFormat
                + ", recordPath='" + recordPath + '\'' + ", needGrapFocus="
                + needGrapFocus + ", recordMinDuration="
                + recordMinDuration + ", recordMaxDuration="
                + recordMaxDuration + ", localId='" + localId
                + '\'' + ", expiredTime=" + expiredTime
                + ", checkRule=" + checkRule + ", recvFrameCallback="
                + recvFrameCallback + ", encodeBitRate=" + encodeBitRate
                + ", sampleRate=" + sampleRate + ", channelNum="
                + channelNum + ", encodeBit=" + encodeBit
                + ", audioSource=" + audioSource + ", frameSize="
                + frameSize + ", business='" + business
                +  "',recvPCMByFrameSize=" + recvPCMByFrameSize
                + "}";
    }
}
