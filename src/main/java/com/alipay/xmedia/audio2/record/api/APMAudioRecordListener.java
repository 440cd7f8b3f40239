/*
 * Callbacks that AudioRecorder raises to the business: lifecycle events (start, stop, pause,
 * resume, cancel, error), elapsed time in milliseconds, raw PCM frames, encoded data chunks, and
 * the final file path with its duration on success.
 */
package com.alipay.xmedia.audio2.record.api;

/**
 * 音频录制监听器
 */
public interface APMAudioRecordListener {

    void onRecordStart();

    void onRecordStop();

    void onRecordPause();

    void onRecordResume();

    void onRecordProgress(long durationMilli);

    void onRecordError(int errorCode, String errorMsg);

    void onRecordCancel();

    /**
     * onFrameRecorded 可能会在每一帧录音完成都可能触发一次，也可能积攒一定帧数后进行发送
     * @param data:编码器编码的数据
     * @param end  是否为录音最后一帧或者最后一组数据，如果为true,表示录音停止了，如果为false，表示录音还在继续
     */
    void onFrameRecorded(byte[] data, boolean end);

    /**
     * 回调底层采集到的pcm数据
     * @param data pcm 数据
     */
    void onPCMData(short[] data);

    void onRecordFinished(String audioPath, long durationMilli);
}
