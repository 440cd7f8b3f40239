/*
 * Writes encoded MP3 bytes through a buffered stream to the file at the config's recordPath. When
 * encoding finishes, it registers that file with the disk cache and reports its path and duration
 * to the listener. The constructor creates the file and opens the stream, handle appends each
 * chunk, handleFinished runs once at the end, and cancel closes and deletes the file. A write
 * failure sets errorStop, which makes handleFinished skip the flush and the save. Errors go to the
 * listener as -103, -104 or -107.
 */
package com.alipay.xmedia.audioencoder.encoder.mp3;

import android.text.TextUtils;

import com.alipay.xmedia.audioencoder.api.APMAudioEncoderConfig;
import com.alipay.xmedia.audioencoder.api.APMEncoderListener;
import com.alipay.xmedia.audioencoder.api.EncodeResult;
import com.alipay.xmedia.audioencoder.encoder.Utils;
import com.alipay.xmedia.cache.api.APMCacheService;
import com.alipay.xmedia.capture.biz.audio.AudioCaptureService;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.common.biz.utils.IOUtils;
import com.alipay.xmedia.common.biz.utils.XFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3OutputHandler {

    private static final Logger logger = Utils.getLog("MP3OutputHandler");

    /**
     * Opened in the constructor and closed by handleFinished, cancel, a write failure or finalize.
     */
    private BufferedOutputStream mLocalDataOutputStream;

    private APMAudioEncoderConfig mAudioInfo;
    private File mSaveFile;
    /**
     * Set by handleExcept and checked only by handleFinished.
     */
    private boolean errorStop = false;

    private APMEncoderListener mListener;
    /* 本地已写入数据长度 */
    private long writeLocalDataLength = 0;

    /**
     * Passed as the business argument when the file is saved to the disk cache.
     */
    private String mBusinessId;

    public MP3OutputHandler(APMAudioEncoderConfig audioEncoderConfig , String businessId) throws IOException {
        this.mAudioInfo = audioEncoderConfig;
        mBusinessId = businessId;
        // Parent directories are created first, so a recordPath in a folder that does not exist
        // yet still works.
        mSaveFile = createFile(this.mAudioInfo.recordPath);
        FileOutputStream localDataOutputfile = new FileOutputStream(mSaveFile);
        mLocalDataOutputStream = new BufferedOutputStream(localDataOutputfile);
    }

    private File createFile(String savePath) throws IOException {
        File file = new File(savePath);
        XFileUtils.mkdirs(file.getParentFile());
        // The boolean result is ignored; if the file already exists, the FileOutputStream opened
        // next truncates it.
        file.createNewFile();
        return file;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the stream as a last resort if no other path has closed it.
        if (mLocalDataOutputStream != null) {
            IOUtils.closeQuietly(mLocalDataOutputStream);
        }
        super.finalize();
    }

    public void handle(byte[] encodeData, int length) {
        // A negative engine length is treated as an error: the stream is closed, errorStop is set,
        // and -104 is reported.
        if (length < 0) {
            logger.e("handle encodeData length: " + length);
            handleExcept(length);
            onError(-104, "handle encodeData length less 0");
            return;
        }

        try {
            mLocalDataOutputStream.write(encodeData, 0, length);
            writeLocalDataLength += length;
        } catch (Exception e) {
            handleExcept(length);
            onError(-103, "write local data err," + e.getMessage());
            return;
        }
    }


    private void handleExcept(int length) {
        IOUtils.closeQuietly(mLocalDataOutputStream);
        // With errorStop set, handleFinished skips the flush and the save, so a failed recording
        // is never reported as finished.
        errorStop = true;
    }

    public void handleFinished() {
        if (errorStop) {
            IOUtils.closeQuietly(mLocalDataOutputStream);
            return;
        }
        try {
            if (mLocalDataOutputStream != null) {
                // Buffered bytes are flushed before the close in finally, and the stream is closed
                // even if the flush throws.
                mLocalDataOutputStream.flush();
            }
        } catch (IOException e) {
            onError(-103, "handleFinished write file mp3 end error," + e.getMessage());
        } finally {
            IOUtils.closeQuietly(mLocalDataOutputStream);
        }

        try {
            // The save still runs after a flush error, which is reported separately as -103.
            saveAudioRecord(mAudioInfo);
        } catch (Throwable throwable) {
            // Any Throwable from the cache save or the listener is reported as -107.
            onError(-107, throwable.getMessage());
        }
    }

    private void saveAudioRecord(APMAudioEncoderConfig config) {
        logger.d("saveAudioRecord()" + config);

        // The cache key is localId when it is non-empty, otherwise recordPath; an empty localId
        // with recordPath "/a/b.mp3" gives the key "/a/b.mp3".
        String diskCacheKey = TextUtils.isEmpty(config.localId)?config.recordPath:config.localId;
        APMCacheService mediaService = AppUtils.getMediaService(APMCacheService.class);
        mediaService.getDiskCache().save(diskCacheKey, 3, 1040,
                mBusinessId, Long.MAX_VALUE);

        if (mListener != null) {
            EncodeResult result = new EncodeResult();
            result.path = config.recordPath;
            // Integer division truncates, so a capture duration of 2,500,000 gives 2.
            result.duration = AudioCaptureService.INS.getCaptureDuration() / 1_000_000L;
            mListener.onEncodeFinished(result);
        }
    }


    public void setEncoderListener(APMEncoderListener listener) {
        mListener = listener;
    }

    private void onError(int errcode, String errmsg) {
        if (null != mListener) {
            mListener.onEncodeError(errcode, errmsg);
        }
    }

    public void cancel() {
        IOUtils.closeQuietly(mLocalDataOutputStream);
        // The file is deleted only if XFileUtils.checkFile accepts it.
        if (XFileUtils.checkFile(mSaveFile)) {
            XFileUtils.delete(mSaveFile);
        }
    }
}
