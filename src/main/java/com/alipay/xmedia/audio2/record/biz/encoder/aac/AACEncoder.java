/*
 * Wraps the native media engine as an AAC encoder chosen by the "AAC" format tag. open loads the
 * native libraries and builds AAC recorder parameters from the config: record path, channel count,
 * sample rate and bit rate. It then initialises the encoder through an AACPts wrapper, and it must
 * run before startEncode, which otherwise skips encoding. startEncode feeds PCM samples and
 * retries while the encoder reports a full queue; endEncode only reports the record path to the
 * listener, and close destroys the native encoder. Errors reach the listener as code 1 for
 * encoding and code 2 for closing.
 */
package com.alipay.xmedia.audio2.record.biz.encoder.aac;

import com.alipay.streammedia.mmengine.MMNativeEngineApi;
import com.alipay.streammedia.mmengine.MMNativeException;
import com.alipay.streammedia.mmengine.audio.AudioRecoderParams;
import com.alipay.xmedia.audio2.record.api.APMAudioEncoder;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMEncoderListener;
import com.alipay.xmedia.audio2.record.api.AudioEncoder;
import com.alipay.xmedia.audio2.record.api.EncoderParam;
import com.alipay.xmedia.audio2.record.biz.Utils;
import com.alipay.xmedia.common.biz.log.Logger;

/**
 * Description : aac编码
 */
@AudioEncoder(encodeFormat = "AAC")
public class AACEncoder implements APMAudioEncoder {
    private static final String TAG = "AACPtsCoder";
    private static final Logger mLogger = Utils.getLog(TAG);
    /**
     * Return value of audioEncoder4AAC that startEncode treats as a full queue and retries on.
     */
    public static final int ERR_QUEUE_FULL = 2;//音频硬编码满队列错误
    private MMNativeEngineApi audioEngine = null;
    private AACPts mAACPts;
    private APMEncoderListener mListener;
    // 编码配置
    private APMAudioRecordConfig mConfig;

    @Override
    public int open(APMAudioRecordConfig cameraConfig) {
        // Stays -1 when the engine throws MMNativeException; otherwise the result of
        // audioEncoderInit is returned.
        int retVal = -1;
        try {
            //加载so库
            MMNativeEngineApi.loadLibrariesOnce(null);
            this.audioEngine = new MMNativeEngineApi();

            mConfig = cameraConfig;
            AudioRecoderParams mFfmpegAacAudioRecorderParams = AudioRecoderParams.createAAC(cameraConfig.recordPath);
            mFfmpegAacAudioRecorderParams.numberOfChannels = cameraConfig.channelNum;
            mFfmpegAacAudioRecorderParams.sampleRate = cameraConfig.sampleRate;
            mFfmpegAacAudioRecorderParams.encodeBitRate = cameraConfig.encodeBitRate;
            mAACPts = new AACPts(audioEngine);
            retVal = mAACPts.audioEncoderInit(mFfmpegAacAudioRecorderParams);
        } catch (MMNativeException e) {
            mLogger.e(e, "openAudioEncoder e=" + e.toString());
        }
        return retVal;
    }

    @Override
    public int startEncode(EncoderParam encoderParam) {
        try {
            int encodedLength = ERR_QUEUE_FULL; //aac编码循环
            while (encodedLength == ERR_QUEUE_FULL) {
                if (audioEngine == null || mAACPts == null || encodedLength != ERR_QUEUE_FULL || encoderParam == null) {
                    break;
                }
                // A positive total pause duration selects the overload that also takes the pause
                // time, alongside the sample creation time.
                if (encoderParam.totalPauseDuration > 0) {
                    encodedLength = mAACPts.audioEncoder4AAC(encoderParam.shortSrc, encoderParam.srcLength, encoderParam.totalPauseDuration, encoderParam.srcCreateTime);
                } else {
                    encodedLength = mAACPts.audioEncoder4AAC(encoderParam.shortSrc, encoderParam.srcLength, encoderParam.srcCreateTime);
                }
                //当写入失败,硬编没速度,等待200ms
                if (encodedLength == ERR_QUEUE_FULL) {
                    try {
                        Thread.currentThread();
                        // Each retry waits 200 ms. A failed sleep is only logged, and since the
                        // result is still ERR_QUEUE_FULL the loop carries on.
                        Thread.sleep(200);
                    } catch (Exception e1) {
                        mLogger.e(e1, ">>>>sleep error ");
                    }
                }
            }
        } catch (Exception e) {
            mLogger.e(e, "encodeAudio exp codesize=" + encoderParam.srcLength);
            onError(1, " aac encoder error," + e.getMessage());
            return 0;
        }
        return encoderParam.srcLength;
    }

    private void onError(int err_code, String err_msg) {
        if (mListener != null) {
            mListener.onEncodeError(err_code, err_msg);
        }
    }

    @Override
    public void endEncode(EncoderParam encoderParam) {
        if (mListener != null) {
            // Passes the record path stored by open; no further data is pushed to the engine here.
            mListener.onEncodeFinished(mConfig.recordPath);
        }
    }

    @Override
    public byte[] makeEncodedBuffer(APMAudioRecordConfig cameraConfig) {
        // A fixed 4096-byte buffer, independent of the config.
        return new byte[4096];
    }

    @Override
    public void close() {
        if (audioEngine != null) {
            try {
                audioEngine.audioEncoderDestory();
            } catch (Exception e) {
                mLogger.e(e, "closeAudioEncoder e=" + e.toString());
                onError(2, " aac encoder error ," + e.getMessage());
            }
        }
    }

    @Override
    public void setAudioEncoderListener(APMEncoderListener listener) {
        this.mListener = listener;
    }
}
