/*
 * Encodes PCM samples from each EncoderParam into MP3 bytes with the native Mp3Encoder engine and
 * hands every encoded chunk to an MP3OutputHandler, which writes them to the record file. The
 * expected call order is open, then startEncode for each buffer, then endEncode, then close;
 * cancel closes and discards the file instead. The listener is stored here and passed on to the
 * handler, so engine errors and file errors reach the same listener. Apart from open, which
 * returns its status code, failures are not thrown but reported through onEncodeError with
 * negative codes.
 */
package com.alipay.xmedia.audioencoder.encoder.mp3;

import com.alipay.streammedia.mmengine.audio.Mp3Encoder;
import com.alipay.xmedia.audioencoder.api.APMAudioEncoder;
import com.alipay.xmedia.audioencoder.api.APMAudioEncoderConfig;
import com.alipay.xmedia.audioencoder.api.APMEncoderListener;
import com.alipay.xmedia.audioencoder.api.AudioEncoder;
import com.alipay.xmedia.audioencoder.api.EncoderParam;
import com.alipay.xmedia.audioencoder.encoder.Utils;
import com.alipay.xmedia.capture.api.APMAudioConfig;
import com.alipay.xmedia.capture.biz.utils.AudioUtils;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.mp3encoder.AudioRecorderParams;
import com.alipay.xmedia.mp3encoder.ILibLoader;
import com.alipay.xmedia.mp3encoder.MP3EncoderException;

@AudioEncoder(encodeFormat = "MP3")
public class MP3Encoder implements APMAudioEncoder {

    private static final String TAG = "MP3Coder";
    private static final Logger mLogger = Utils.getLog(TAG);

    /**
     * Stays null until open succeeds and again after close, and startEncode, endEncode, close and
     * cancel all skip the engine while it is null.
     */
    private Mp3Encoder mAudioEngine = null;
    /**
     * Created in open; its constructor creates and opens the output file, so a bad recordPath
     * makes open return -106.
     */
    private MP3OutputHandler mHandler;

    /**
     * Passed unchanged to AudioRecorderParams.createMP3.
     */
    private static final int MP3_QUALITY = 7;
    private APMEncoderListener mListener;

    @Override
    public int open(APMAudioConfig apmAudioConfig, APMAudioEncoderConfig encoderConfig) {
        // -106 is the failure code; on success open returns whatever the engine call at the end of
        // the try block returns.
        int openRet = -106;

        try {
            // Any Throwable from here on, Errors included, is caught below and turned into -106.
            Mp3Encoder.a((ILibLoader)null);
            mAudioEngine = new Mp3Encoder();
            AudioRecorderParams param = AudioRecorderParams.createMP3(MP3_QUALITY);
            param.setSampleRate(apmAudioConfig.getSampleRateInHz());
            // The frame size comes from AudioUtils, based on the capture frame size and the
            // channel count.
            param.setFrameSize(AudioUtils.getDefaultFrameSize(apmAudioConfig.getFrameSize(), apmAudioConfig.numberOfChannels()));
            param.setNumberOfChannels(apmAudioConfig.numberOfChannels());
            param.setEncodeBitRate(encoderConfig.encodeBitRate);

            // The handler is built before the final engine call, and a listener registered before
            // open is handed to it here.
            mHandler = new MP3OutputHandler(encoderConfig, apmAudioConfig.business());
            if (null != mListener) {
                mHandler.setEncoderListener(mListener);
            }
            // This result becomes the return value of open.
            openRet = mAudioEngine.a(param);

        } catch (Throwable e) {
            mLogger.e(e, "openAudioEncoder e=" + e.toString());
            return -106;
        }
        return openRet;
    }

    @Override
    public int startEncode(EncoderParam param) {
        int encodedLength = 0;
        try {
            if (mAudioEngine != null && param != null) {
                // The returned length is saved in destLength and used as the number of bytes of
                // byteDest passed to the handler.
                int retLength = mAudioEngine.a(param.shortSrc, param.srcLength, param.byteDest);
                param.destLength = retLength;
                mLogger.d("retLength:" + retLength + ">>>>encodedLength:" + param.destLength);
                // A negative length makes the handler stop writing and report -104.
                mHandler.handle(param.byteDest, retLength);
                encodedLength = retLength;
            }
        } catch (Exception e) {
            // Stays 0 unless the exception is an MP3EncoderException, which supplies its own code.
            int errorCode = 0;
            if (e instanceof MP3EncoderException) {
                errorCode = ((MP3EncoderException)e).getErrorCode();
            }
            mLogger.e(e, "encodeAudio exp codesize=" + param.srcLength);
            // Reported as -101, and the method then returns 0.
            onError(-101, "mp3 encode error,errCode=" + errorCode + ",msg:" + e.getMessage());
        }

        // 0 when the engine is not open, when param is null, or when encoding failed.
        return encodedLength;
    }

    @Override
    public void endEncode(EncoderParam param) {
        if (mAudioEngine != null && param != null) {
            try {
                // The flushed bytes go to the handler; handleFinished then flushes, closes and
                // saves the file.
                int retLength = mAudioEngine.a(param.byteDest);
                mHandler.handle(param.byteDest, retLength);
                mLogger.d("endEncode last  retLength:" + retLength + ">>>>encodedLength:" + param.destLength);
                // Must run after the last handle call so that the final bytes are in the file
                // before it is saved.
                mHandler.handleFinished();
            } catch (MP3EncoderException e) {
                mLogger.e(e, "closeAudioEncoder e=" + e.toString());
                // Only MP3EncoderException is caught here and reported as -101.
                onError(-101, "mp3 endencode error," + e.getMessage());
            }
        }
    }

    @Override
    public byte[] makeEncodedBuffer(int encodeSize) {
        // The output buffer is four times the input count, for example 1024 gives 4096 bytes.
        return new byte[encodeSize * 4];
    }

    @Override
    public void close() {
        if (mAudioEngine != null) {
            try {
                mLogger.d("close ~");
                mAudioEngine.a();
                // Setting it to null makes a second close, or a later cancel, do nothing with the
                // engine.
                mAudioEngine = null;
            } catch (MP3EncoderException e) {
                mLogger.e(e, "closeAudioEncoder e=" + e.toString());

                // The engine is set to null even when close fails, so it is never retried, and the
                // error goes out as -102.
                mAudioEngine = null;
                onError(-102, "mp3 encode close error," + e.getMessage());
            }
        }
    }

    @Override
    public void cancel() {
        if (mAudioEngine != null) {
            if (mHandler != null) {
                // The handler closes its stream and deletes the partial file before the engine is
                // closed.
                mHandler.cancel();
            }
            close();
        }
        if (mListener != null) {
            // The cancel callback fires even if open never ran or already failed.
            mListener.onEncoderCancel();
        }
    }

    @Override
    public void setAudioEncoderListener(APMEncoderListener listener) {
        // May be called before or after open: open passes the stored listener to the new handler,
        // and an existing handler is updated here.
        mListener = listener;

        if (mHandler != null) {
            mHandler.setEncoderListener(mListener);
        }
    }

    private void onError(int errcode, String errmsg) {
        if (null != mListener) {
            mListener.onEncodeError(errcode, errmsg);
        }
    }
}
