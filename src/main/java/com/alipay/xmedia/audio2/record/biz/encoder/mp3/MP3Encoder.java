/*
 * Adapts an Mp3Encoder instance to the APMAudioEncoder interface under the "MP3" format tag. open
 * sets up encoder parameters from the record config at quality 7 and creates an MP3OutputHandler
 * for that config. startEncode passes param.shortSrc and param.srcLength to the engine and
 * forwards the byte count it returns, with param.byteDest, to the handler. endEncode passes one
 * last block and then calls handleFinished. The listener reaches the handler whichever of open and
 * setAudioEncoderListener runs first; encode errors reach it as code 1 and close errors as code 2.
 */
package com.alipay.xmedia.audio2.record.biz.encoder.mp3;

import com.alipay.streammedia.mmengine.audio.Mp3Encoder;
import com.alipay.xmedia.audio2.record.api.APMAudioEncoder;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMEncoderListener;
import com.alipay.xmedia.audio2.record.api.AudioEncoder;
import com.alipay.xmedia.audio2.record.api.EncoderParam;
import com.alipay.xmedia.audio2.record.biz.Utils;
import com.alipay.xmedia.capture.biz.utils.AudioUtils;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.mp3encoder.AudioRecorderParams;
import com.alipay.xmedia.mp3encoder.ILibLoader;
import com.alipay.xmedia.mp3encoder.MP3EncoderException;

import java.io.IOException;

/**
 * Description :mp3编码
 */
@AudioEncoder(encodeFormat = "MP3")
public class MP3Encoder implements APMAudioEncoder {
    private static final String TAG = "MP3Coder";
    private static final Logger mLogger = Utils.getLog(TAG);
    private Mp3Encoder mAudioEngine = null;
    private static final int MP3_QUALITY = 7;
    private MP3OutputHandler mHandler;
    private APMEncoderListener mListener;

    @Override
    public int open(APMAudioRecordConfig cameraConfig) {
        // Stays -1 if anything is thrown while loading or configuring, including Errors, since
        // Throwable is caught. Otherwise the engine's return value is passed back.
        int retVal = -1;
        try {
            // 加载so库
            Mp3Encoder.a((ILibLoader) null);
            mAudioEngine = new Mp3Encoder();
            AudioRecorderParams params = AudioRecorderParams.createMP3(MP3_QUALITY);
            params.setSampleRate(cameraConfig.sampleRate);
            // The frame size comes from AudioUtils, combining the configured frame size with the
            // channel count rather than taking it as is.
            params.setFrameSize(AudioUtils.getDefaultFrameSize(cameraConfig.frameSize, cameraConfig.channelNum));
            params.setNumberOfChannels(cameraConfig.channelNum);
            params.setEncodeBitRate(cameraConfig.encodeBitRate);
            mHandler = new MP3OutputHandler(cameraConfig);
            // A listener set before open is applied here, since setAudioEncoderListener can only
            // reach the handler once it exists.
            if (mListener != null) {
                mHandler.setEncoderListener(mListener);
            }
            retVal = mAudioEngine.a(params);
        } catch (Throwable e) {
            mLogger.e(e, "openAudioEncoder e=" + e.toString());
        }
        return retVal;
    }

    @Override
    public int startEncode(EncoderParam param) {
        int encodedLength = 0;
        try {
            // Before open, or with no param, returns 0 without calling the engine.
            if (mAudioEngine == null || param == null) {
                return encodedLength;
            }
            int retLength = mAudioEngine.a(param.shortSrc, param.srcLength, param.byteDest);
            // The returned count is stored in destLength and is also the length the handler is
            // told to take from byteDest.
            param.destLength = retLength;
            mLogger.d("retLength:"+retLength+">>>>encodedLength:" + param.destLength);
            mHandler.handle(param.byteDest, retLength);
            encodedLength = retLength;
        } catch (Exception e) {
            int errCode = 0;
            // Only MP3EncoderException carries an error code. Other exceptions show 0 in the
            // message, and the listener code here is always 1.
            if (e instanceof MP3EncoderException) {
                errCode = ((MP3EncoderException) e).getErrorCode();
            }
            mLogger.e(e, "encodeAudio exp codesize=" + param.srcLength);
            onError(1, "mp3 encode error,errCode=" + errCode + ",msg:" + e.getMessage());
        }
        return encodedLength;
    }

    @Override
    public void endEncode(EncoderParam param) {
        // Without an engine or a param, nothing is passed on and handleFinished is not called.
        if (mAudioEngine != null && param != null) {
            try {
                // 输出剩余的编码数据
                int retLength = mAudioEngine.a(param.byteDest);
                mLogger.d("last  retLength:"+retLength+">>>>encodedLength:" + param.destLength);
                mHandler.handle(param.byteDest, retLength);
                // handleFinished runs only if the final calls succeed. On MP3EncoderException or a
                // write failure the listener gets code 1 instead.
                mHandler.handleFinished();
            } catch (MP3EncoderException | IOException e) {
                mLogger.e(e, "closeAudioEncoder e=" + e.toString());
                onError(1, "mp3 endencode error," + e.getMessage());
            }
        }
    }

    @Override
    public byte[] makeEncodedBuffer(APMAudioRecordConfig cameraConfig) {
        // Four times the configured frame size, so unlike the AAC buffer it scales with the
        // config.
        return new byte[cameraConfig.frameSize * 4];
    }

    @Override
    public void close() {
        if (mAudioEngine != null) {
            try {
                mAudioEngine.a();
            } catch (MP3EncoderException e) {
                mLogger.e(e, "closeAudioEncoder e=" + e.toString());
                onError(2, "mp3 encode close error," + e.getMessage());
            }
        }
    }

    @Override
    public void setAudioEncoderListener(APMEncoderListener listener) {
        this.mListener = listener;
        // mHandler is null until open runs; in that case the listener waits in mListener and is
        // applied in open.
        if (mHandler != null) {
            mHandler.setEncoderListener(listener);
        }
    }

    private void onError(int err_code, String err_msg) {
        if (mListener != null) {
            mListener.onEncodeError(err_code, err_msg);
        }
    }
}
