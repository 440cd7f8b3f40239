/*
 * Drives one recording at a time by listening to the shared AudioCaptureService, encoding each PCM
 * frame and relaying progress, data and lifecycle events to one APMAudioRecordListener.
 * startRecord tears down any previous session, registers itself as the capture listener and starts
 * capture. The status callback then opens the encoder on status 2, flushes the last frame on 7 and
 * releases it on 8, and onAudioFrameAvailable encodes the frames in between. Setup, capture and
 * encoder failures all converge on onError.
 */
package com.alipay.xmedia.audio2.record.biz;

import com.alipay.xmedia.audio2.record.api.APMAudioEncoder;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordListener;
import com.alipay.xmedia.audio2.record.api.APMEncoderListener;
import com.alipay.xmedia.audio2.record.api.EncoderParam;
import com.alipay.xmedia.audio2.record.biz.collector.EncodedDataCollector;
import com.alipay.xmedia.audio2.record.biz.debug.DebugDataFrame;
import com.alipay.xmedia.audio2.record.biz.selector.EncoderSelector;
import com.alipay.xmedia.capture.api.APMAudioCaptureListener;
import com.alipay.xmedia.capture.api.APMAudioCaptureService;
import com.alipay.xmedia.capture.api.APMAudioConst;
import com.alipay.xmedia.capture.biz.audio.AudioCaptureService;
import com.alipay.xmedia.capture.biz.audio.FocusHandler;
import com.alipay.xmedia.common.biz.log.Logger;

import java.util.Arrays;

/**
 * desc   : 单纯的录音功能
 */
public class AudioRecorder extends APMAudioCaptureListener implements APMEncoderListener {

    private static final Logger mLogger      = Utils.getLog(AudioRecorder.class.getSimpleName());
    // 纳秒转毫秒
    private static final long   UNIT         = 1000000;
    private EncodedDataCollector mCollector;
    private volatile APMAudioEncoder mEncoder;
    /**
     * The output buffer is sized by the encoder when it opens and reused for every frame, so each
     * frame zeroes it before encoding.
     */
    private byte[]              mEncodedData;
    private APMAudioRecordListener mListener;
    private APMAudioRecordConfig mRecordConfig;
    private APMAudioCaptureService mService     = AudioCaptureService.INS;
    /**
     * Current and previous capture status. mCurStatus starts at 1, and each status callback shifts
     * it into mLastStatus, which error reports carry.
     */
    private int                 mCurStatus     = 1;
    private int                 mLastStatus;
    private EncoderParam        mEncoderParam;

    public void setAudioRecordListener(APMAudioRecordListener listener) {
        this.mListener = listener;
    }

    public void startRecord(APMAudioRecordConfig config, APMAudioRecordListener listener) {
        mLogger.d("startRecord ~ " + config);
        // A null config is ignored silently, and no callback reaches the listener.
        if (config == null) {
            return;
        }
        try {
            // A second start while capturing is rejected with -4. The report uses the running
            // session's config, only the new listener is told, and the running session is left
            // untouched.
            if (this.isRecording()) {
                AudioRecordReport.reportAudioRecord(mRecordConfig, -4, mLastStatus, mService.getCaptureDuration() / UNIT, null, " audio record is using");
                if (null != listener) {
                    listener.onRecordError(-4, " audio record is using");
                }
                return;
            }
            // checkRule may throw to reject the config; the catch below turns that into error -3.
            if (config != null && config.checkRule != null) {
                config.checkRule.checkConfig(config);
            }
            mListener = listener;
            //清理资源
            innerCancelRecord();
            mService.needGrabAudioFocus(config.needGrapFocus);
            mService.setAudioCaptureListener(this);
            //自动更改录音存放路径
            this.mRecordConfig = config;
            // The path is adjusted before the collector is built, so the collector gets the final
            // config.
            PathManager.autoModifyPath(this.mRecordConfig);
            mCollector = new EncodedDataCollector(this.mRecordConfig);
            DebugDataFrame.reset();
            mService.start(this.mRecordConfig.createAudioCaptureConfig());
        } catch (Throwable e) {
            // Assigned again because the exception may come before the assignments above, so
            // onError still reports this config and notifies this listener.
            mListener = listener;
            this.mRecordConfig = config;
            onError(-3, -1, e.getMessage());
        }
    }

    private APMAudioEncoder selectEncoder(String format) {
        return EncoderSelector.INS.selectEncoder(format);
    }

    @Override
    public void onAudioFrameAvailable(short[] buffer, int readByteCnt) {
        mLogger.p("onAudioFrameAvailable>" + readByteCnt + ",mEncoder=null?" + (mEncoder == null));
        // Before status 2 has opened an encoder, or after it is released, frames are dropped with
        // no PCM or progress callback.
        if (null == mEncoder) {
            return;
        }
        if(null != mListener) {
            mListener.onPCMData(buffer);
        }
        notifyProgress();
        Arrays.fill(mEncodedData, (byte) 0);
        mEncoderParam = new EncoderParam();
        mEncoderParam.shortSrc = buffer;
        mEncoderParam.srcLength = readByteCnt;
        mEncoderParam.byteDest = mEncodedData;
        mEncoderParam.totalPauseDuration = this.mService.getCapturePauseDuration();
        mEncoderParam.srcCreateTime = System.nanoTime() / 1000;
        mEncoder.startEncode(mEncoderParam);
        notifyFrameData(mEncoderParam, false);
    }

    private void notifyFrameData(EncoderParam param, boolean isLastFrame) {
        // With recvPCMByFrameSize set, intermediate encoded frames are never forwarded; only the
        // final call passes its byteDest, with end = true.
        if(mRecordConfig.recvPCMByFrameSize) {
            if(null != mListener) {
                if(isLastFrame) {
                    mListener.onFrameRecorded(param.byteDest, isLastFrame);
                }
            }
        } else {
            notifyFrameDataByFrameSize(param, isLastFrame);
        }
    }

    private void notifyFrameDataByFrameSize(EncoderParam param, boolean isLastFrame) {
        if (null != mListener && mRecordConfig.recvFrameCallback) {
            // Intermediate frames reach the collector only when encoding produced bytes
            // (destLength > 0). The last frame only signals the end, and recvFrameCallback = false
            // silences both.
            if (!isLastFrame && null != mCollector && null != param.byteDest && param.destLength > 0) {
                mCollector.addEncodeData(param.byteDest, param.destLength, mListener);
            } else if (isLastFrame && null != mCollector) {
                mCollector.notifyEnd(mListener);
            }
        }
    }

    private void notifyProgress() {
        if (null != mListener) {
            // Capture time in nanoseconds divided by UNIT; for example, 2500000000 / 1000000 gives
            // 2500 ms.
            mListener.onRecordProgress(mService.currentDuration() / UNIT);
        }
    }

    @Override
    public void onError(int errCode, int what, String msg) {
        mLogger.d("onError code=" + errCode + ",what=" + what + ",msg=" + msg);
        // Detached first, so the stop below cannot raise further status callbacks into this
        // recorder.
        mService.setAudioCaptureListener(null);
        AudioRecordReport.reportAudioRecord(mRecordConfig, errCode, mLastStatus, mService.getCaptureDuration() / UNIT, null, msg);
        mService.stop();
        releaseEncoder();
        FocusHandler.INS.controlAudioFocus(false);
        if (null != mListener) {
            mListener.onRecordError(errCode, msg);
        }
    }

    private void releaseEncoder() {
        // Close failures are logged and swallowed, so the error and cancel paths still finish.
        try {
            if (null != mEncoder) {
                mEncoder.close();
                mEncoder = null;
            }
        } catch (Throwable e) {
            mLogger.e(e, "release");
        }
    }

    @Override
    public void onAudioCaptureStatus(int status) {
        mLogger.d("onAudioCaptureStatus>" + APMAudioConst.toStatus(status));
        mLastStatus = mCurStatus;
        mCurStatus = status;
        switch (status) {
            case 2:
                try {
                    // The encoder is chosen and opened only once capture reports status 2. A
                    // non-zero open result becomes an exception, so it shares the -5 error path.
                    mEncoder = selectEncoder(mRecordConfig.encoderFormat);
                    int openResult = mEncoder.open(mRecordConfig);
                    if (openResult != 0) {
                        throw new Exception(" open audio encoder error,errCode = " + openResult);
                    }
                    mEncoder.setAudioEncoderListener(this);
                    mEncodedData = mEncoder.makeEncodedBuffer(mRecordConfig);
                    // Until a frame arrives, status 7 ends with an empty frame.
                    mEncoderParam = new EncoderParam();
                    mEncoderParam.byteDest = mEncodedData;
                } catch (Exception e) {
                    onError(-5, -1, " erMsg>" + e.getMessage());
                    // Returning here skips handleCallback, so a failed open never sends
                    // onRecordStart.
                    return;
                }
                break;
            case 7:
                //最后一帧回调
                if(null != mEncoder) {
                    // The end notice goes out before endEncode and carries the latest frame's
                    // encoded buffer.
                    notifyFrameData(mEncoderParam, true);
                    mEncoder.endEncode(mEncoderParam);
                }
                break;
            case 8:
                releaseEncoder();
                break;
        }
        handleCallback(status);
    }

    private void handleCallback(int status) {
        if (null == mListener) {
            mLogger.d("handleCallback listener = null");
            return;
        }
        // Statuses 7 and 8, and any others not listed, produce no lifecycle callback here.
        switch (status) {
            case 2:
                mListener.onRecordStart();
                break;

            case 3:
                mListener.onRecordStop();
                break;

            case 4:
                mListener.onRecordPause();
                break;

            case 5:
                mListener.onRecordResume();
                break;

            case 9:
                mListener.onRecordCancel();
                break;

            default:
                break;
        }
    }

    public void stopRecord() {
        mLogger.d("stopRecord ~ ");
        mService.stop();
    }

    public void pauseRecord() {
        mLogger.d("pauseRecord ~ ");
        mService.pause();
    }

    public void resumeRecord() {
        mLogger.d("resumeRecord ~ ");
        mService.resume();
    }

    /**
     * Cancel does not wait for capture to report. It detaches, stops and releases, then feeds
     * status 9 itself so that the listener still gets onRecordCancel.
     */
    public void cancelRecord() {
        mLogger.d("cancelRecord ~ ");
        innerCancelRecord();
        //为了设置录音中取消录音，此处需要回调
        onAudioCaptureStatus(9);
    }

    private void innerCancelRecord() {
        mLogger.d("innercancelRecord ~ ");
        mService.setAudioCaptureListener(null);
        mService.stop();
        releaseEncoder();
    }

    public boolean isRecording() {
        return mService.isCapturing();
    }

    @Override
    public void onEncodeError(int code, String msg) {
        mLogger.d("encoder error code = " + code + ",msg=" + msg + ",config:" + mRecordConfig);
        onError(code, -1, msg);
    }

    @Override
    public void onEncodeFinished(String audioPath) {
        if (null != mListener) {
            long duration = mService.getCaptureDuration() / UNIT;
            mLogger.d(" onFinished- >duration:" + duration + ",path:" + audioPath + ",config:" + mRecordConfig);
            // The bound is inclusive: with the default 1000 ms minimum, a 1000 ms recording fails
            // with -7 and a 1001 ms one succeeds.
            if (duration <= mRecordConfig.recordMinDuration) {
                onError(-7, -1, "audio record duration is too short");//录音时长太短
            } else {
                AudioRecordReport.reportAudioRecord(
                    mRecordConfig, 0, 7, duration, audioPath, "success");
                mListener.onRecordFinished(audioPath, duration);
            }
        }
    }
}
