package com.alipay.mobile.artvc.audio;

/**
 * 用于通知音频采集情况的接口类
 */
public interface AudioCaptureCallback {
    /**
     * 音频采集可用时通知
     * @param audioData
     *          实时数据
     * @param size
     *          实时数据的大小
     */
    void onAudioFrameAvailable(final byte[] audioData, int size);

    /**
     * 音频采集状态的回调
     * @param status
     *          音频采集的状态
     */
    void onAudioCaptureStatus(int status);

    /**
     * 音频采集过程出现错误的回调
     * @param workType
     *          工作模式
     * @param code
     *          错误代码
     * @param msg
     *          说明
     */
    void onError(int workType, int code, String msg);
}
