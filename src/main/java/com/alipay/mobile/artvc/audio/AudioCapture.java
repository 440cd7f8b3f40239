package com.alipay.mobile.artvc.audio;

/**
 * 音频采集的引用。
 */
abstract public class AudioCapture{
    /**
     * 初始化音频采集，主要参数为音频的采样率和通道数
     * @param sampleRate
     *          音频采样率
     * @param channelCount
     *          通道数
     */
    abstract public void initRecording(int sampleRate, int channelCount);

    /**
     * 开始音频采集
     */
    abstract public void startRecording();

    /**
     * 停止音频采集
     */
    abstract public void stopRecording();

    /**
     * 获取音频采集的Session Id
     * @return
     *      音频采集的Session Id。
     */
    abstract public int getSessionId();
}
