package com.alipay.multimedia.apxmmusic;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.multimedia.common.config.item.PlayerConf;
import com.alipay.multimedia.utils.HttpdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.BitSet;

/**
 * The state one music download session shares between its producer (MusicProducer, which fills the
 * cache file in 64 KB chunks) and the reader that serves the player: the file's status and length,
 * which chunks are cached (a bit set kept next to the cache file), the byte position reached, and
 * the waits of each side for the other.
 */
class MusicShareData {
    static final int CHUNK = 65536;
    /** How many chunks the producer may run ahead of the reader when the download size is controlled. */
    static final int AHEAD_CHUNKS = 16;

    private final String url;
    private final String fileId;
    private final String cacheKey;
    private final Object lock = new Object();
    private PlayerConf playerConf;
    private int httpStatus;
    private long contentLength = -1;
    private String contentType;
    private BitSet cached = new BitSet();
    private int bitmapCount;
    private long rangeStart;
    private long readPosition;
    private File cacheFile;
    private boolean initDone;
    private boolean sessionRunning;
    private volatile boolean finished;
    private int behaviorResult;
    private int behaviorStatus;

    MusicShareData(String url, String fileId) {
        this.url = url;
        this.fileId = fileId;
        this.cacheKey = md5(TextUtils.isEmpty(fileId) ? url : fileId);
        this.cacheFile = new File(getCachePath());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return String.valueOf(String.valueOf(s).hashCode());
        }
    }

    String getUrl() { return url; }
    String getFileId() { return fileId; }
    String getCacheKey() { return cacheKey; }
    String getCachePathSegment() { return cacheKey; }
    String getCachePath() { return HttpdUtils.getCacheDir() + File.separator + cacheKey + ".tmp"; }
    String getBitmapCachePath() { return HttpdUtils.getCacheDir() + File.separator + cacheKey + ".bitmap"; }
    File getCacheFile() { return cacheFile; }
    PlayerConf getPlayerConf() { return playerConf; }
    int getHttpStatus() { return httpStatus; }
    long getInnerContentLength() { return contentLength; }
    int getBitmapCount() { return bitmapCount; }
    long getRangeStart() { synchronized (lock) { return rangeStart; } }
    void setBehaviorResult(int result) { behaviorResult = result; }
    void setBehaviorStatus(int status) { behaviorStatus = status; }

    void markSessionInit() { sessionRunning = true; }
    void markSessionFinished() { sessionRunning = false; }

    void pullPlayerConf() { playerConf = new PlayerConf(); }

    /** The media file service's cached copy of the song; no such service is registered here. */
    APFileQueryResult obtainCacheResult() {
        return null;
    }

    void refreshHttpStatus(int status) { httpStatus = status; }
    boolean checkHttpStatus(int status) { return httpStatus == status; }
    boolean visitServerSuccess() { return HttpdUtils.isRequestSuccess(httpStatus); }
    boolean errHappen() { return !visitServerSuccess(); }
    boolean gtZeroContentLength() { return contentLength > 0; }

    /** Nothing was known of the file before the net was asked (no temp cache was taken in). */
    boolean isEmptyCacheFile() { return contentLength <= 0; }

    void initDownloadInfo(int status, long length, String type) {
        httpStatus = status;
        contentLength = length;
        contentType = type;
    }

    /** A complete file: every chunk is cached. */
    void refreshDownloadInfo(File file, int status) {
        cacheFile = file;
        httpStatus = status;
        contentLength = file.length();
        bitmapCount = chunks(contentLength);
        cached.set(0, bitmapCount);
    }

    /** A temp cache: its chunks so far, the file's length kept as the last chunk's bit. */
    void refreshDownloadInfo(BitSet bitSet, File file, int status) {
        cacheFile = file;
        httpStatus = status;
        cached = bitSet;
        contentLength = file.length();
    }

    private static int chunks(long length) {
        return length <= 0 ? 0 : (int) ((length + CHUNK - 1) / CHUNK);
    }

    void initBitmapCount() { bitmapCount = chunks(contentLength); }

    boolean isCached(int index) { synchronized (lock) { return cached.get(index); } }
    void setCache(int index) { synchronized (lock) { cached.set(index); } }

    boolean finishDownloadAllChunk() {
        synchronized (lock) {
            return bitmapCount > 0 && cached.nextClearBit(0) >= bitmapCount;
        }
    }

    boolean hasChunk() { synchronized (lock) { return contentLength > 0 && rangeStart < contentLength; } }
    int getDownloadChunkIndex() { synchronized (lock) { return (int) (rangeStart / CHUNK); } }

    void incrRangeStart(long length) {
        synchronized (lock) {
            rangeStart += length;
        }
    }

    /** The producer is more than AHEAD_CHUNKS ahead of what the reader has asked for. */
    boolean aboveDownloadChunkRange(int index) {
        synchronized (lock) {
            return index > readPosition / CHUNK + AHEAD_CHUNKS;
        }
    }

    /** The reader asks up to a byte position; a producer waiting for it to move on is woken. */
    void readTo(long position) {
        synchronized (lock) {
            readPosition = Math.max(readPosition, position);
            lock.notifyAll();
        }
    }

    void waitForDownload() {
        synchronized (lock) {
            try {
                lock.wait(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                finished = true;
            }
        }
    }

    void notifyRead() { synchronized (lock) { lock.notifyAll(); } }

    void notifyInit() {
        synchronized (lock) {
            initDone = true;
            lock.notifyAll();
        }
    }

    /** The player closed: the producer stops. */
    void finish() {
        finished = true;
        notifyRead();
    }

    boolean isFinished() { return finished; }

    /** Keeps which chunks are cached next to the cache file, for the next session. */
    void updateBitmapFile() {
        synchronized (lock) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getBitmapCachePath()))) {
                out.writeObject(cached);
            } catch (Exception ignored) {
            }
        }
    }
}
