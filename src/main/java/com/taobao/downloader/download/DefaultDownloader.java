/*
 * Downloads one task's file into its store directory, first reusing a complete target file or a
 * complete temporary file before going to the network. download resolves the URL, the target and
 * the temp file once per instance, picks one of those three paths, rechecks md5, fills a
 * DownloadStat and reports through the listener. The network path loops with a wait between
 * attempts, resumes a partial temp file with a Range request, streams bytes into it and moves it
 * to the target once size and md5 check out. pause and cancel set bits in mStatus that the read
 * loop and the retry loop poll.
 */
package com.taobao.downloader.download;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.download.protocol.Config;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.util.DownloadStat;
import com.taobao.downloader.util.FileUtils;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class DefaultDownloader implements IDownloader {
    /**
     * 下载失败重试前的等待时间（秒）
     */
    public static int default_wait_time = 5;
    /**
     * URL 对象
     */
    private URL url;
    /**
     * 下载目标文件
     */
    private File downloadFile;
    /**
     * 本地临时文件
     */
    private File tempFile;
    /**
     * 下载文件的状态
     */
    private volatile int mStatus;
    /**
     * 当前下载的文件大小，已经存在的也会计入进来
     */
    private long mDownloadSize = 0;
    /**
     * 当前的下载信息汇总
     */
    private DownloadStat downloadStat = new DownloadStat();
    /**
     * 下载对象配置
     */
    private Config mConfig;
    /**
     * 下载任务对象
     */
    private SingleTask mTask;
    /**
     * 监听回调对象
     */
    private IListener mListener;

    /**
     * Sets bit 2 and leaves bit 1 alone; because pause is tested first everywhere, a pause
     * followed by a cancel is still reported as -17 and keeps the temp file.
     */
    @Override
    public synchronized void cancel() {
        mStatus |= 2;
    }

    /**
     * Sets bit 1; the temp file is kept, so a later download resumes from its length with a Range
     * request.
     */
    @Override
    public synchronized void pause() {
        mStatus |= 1;
    }

    /**
     * Runs on the calling thread and writes its outcome into mTask; onResult is called once at the
     * end when a listener is set. mConfig is new on each call, so retry counters restart.
     */
    @Override
    public void download(SingleTask task, IListener listener) {
        mTask = task;
        mListener = listener;
        mConfig = new Config();

        try {
            boolean prepared = true;
            try {
                // Setup runs only on the first call, so calling again on the same instance reuses
                // url, downloadFile and tempFile, which lets a paused download resume.
                if (url == null) {
                    url = new URL(mTask.item.url);
                    String fileName = "";
                    if (!TextUtils.isEmpty(mTask.item.name)) {
                        fileName = mTask.item.name;
                    } else {
                        fileName = new File(url.getFile()).getName();
                    }
                    downloadFile = new File(mTask.storeDir, fileName);
                    if (Utils.useUniformTmpDir()) {
                        File dataDir = Environment.getDataDirectory();
                        // Here the temp name hashes URL plus storeDir, so one URL downloaded into
                        // two directories keeps two separate temp files; the flag passed is
                        // whether storeDir lies outside the data directory.
                        tempFile = new File(
                                FileUtils.getStorePath(Configuration.sContext, "tmp", !mTask.storeDir.
                                        startsWith(dataDir.getPath())),
                                Utils.getTextMd5((mTask.item.url + mTask.storeDir)));
                    } else {
                        tempFile = new File(mTask.storeDir, Utils.getTextMd5(mTask.item.url));
                        File parentDir = tempFile.getParentFile();
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                    }
                    // 如果禁用了 cache，且配置里没有指定 md5 那么就删除已经存在的文件
                    if (!mTask.param.useCache && TextUtils.isEmpty(mTask.item.md5)) {
                        // Deleting both files means neither cache check below can match, so the
                        // network path runs.
                        downloadFile.delete();
                        tempFile.delete();
                    }
                }
            } catch (Throwable e) {
                Utils.monitorFail("dd", mTask.item.url, "1", getErrorMsg(e));
                // -10 later becomes the URL error message in the switch, and the download is
                // skipped.
                mTask.errorCode = -10;
                Log.error("Downloader", "prepare download exception", e);
                prepared = false;
            }

            // 准备失败时跳过下载
            if (prepared) {
                // A size of 0 means unknown, so any length passes; code 11 marks a hit on an
                // existing file.
                if (downloadFile.exists() && (0L == mTask.item.size || (mTask.item.size == downloadFile.length())) && Utils.isMd5Same(mTask.item.md5, downloadFile.getAbsolutePath())) {
                    // 文件存在，且长度和md5校验相同
                    mTask.success = true;
                    mTask.errorCode = 11;
                } else {
                    if (hitTmpCache()) {
                        renameTmpFile();
                    } else {
                        //走网络
                        doNetworkDownload();
                    }
                }
            }
            if (mTask.success) {
                // Results other than 11 (for example 10 from the network path) have their target
                // md5 checked once more; a mismatch becomes -15.
                if (mTask.errorCode != 11 && !Utils.isMd5Same(mTask.item.md5, downloadFile.getAbsolutePath())) {
                    Utils.monitorFail("dd", mTask.item.url, "12", "");
                    mTask.success = false;
                    mTask.errorCode = -15;
                    mTask.errorMsg = "目标文件不匹配";
                } else {
                    mTask.storeFilePath = downloadFile.getAbsolutePath();
                }
            }
        } catch (Throwable throwable) {
            // Any other failure during the run becomes -19 carrying the short exception text.
            mTask.success = false;
            mTask.errorCode = -19;
            mTask.errorMsg = getErrorMsg(throwable);
            Log.error("Downloader", "do download exception", throwable);
        }
        //返回信息
        downloadStat.url = url;
        downloadStat.size = mTask.item.size;
        // Speed is KB per second: 2,097,152 bytes over 4000 ms gives 2048 / 4 = 512. With no
        // recorded time the speed is left unset. Stats are sent whether or not a listener exists.
        if (0 != downloadStat.downloadTime) {
            downloadStat.downloadSpeed = (downloadStat.traffic / 1024.0) / ((double) downloadStat.downloadTime / 1000.0);
        }
        downloadStat.success = mTask.success;
        downloadStat.error_code = String.valueOf(mTask.errorCode);
        downloadStat.error_msg = mTask.errorMsg;
        downloadStat.biz = mTask.param.bizId;
        Utils.statDownload(downloadStat);

        if (null != mListener) {
            if (!mTask.success) {
                // Pause and cancel override whatever failure code was set; -17 and -16 then fall
                // to the default case and keep their own messages.
                if ((mStatus & 1) == 1) {
                    mTask.errorCode = -17;
                    mTask.errorMsg = "暂停";
                } else if ((mStatus & 2) == 2) {
                    // Only cancel deletes the temp file, so the next attempt starts from zero,
                    // while pause keeps it for resuming.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    mTask.errorCode = -16;
                    mTask.errorMsg = "取消";
                }
                switch (mTask.errorCode) {
                    case -11:
                        mTask.errorMsg = "文件读写错误";
                        break;
                    case -10:
                        mTask.errorMsg = "url错误";
                        break;
                    case -12:
                        mTask.errorMsg = "网络错误 CDN HEAD INFO: " + mTask.errorMsg;
                        break;
                    default:
                        if (TextUtils.isEmpty(mTask.errorMsg)) {
                            mTask.errorMsg = "下载失败";
                        }
                        break;
                }
            }
            mListener.onResult(mTask);
        }
    }


    /**
     * Same test as for the target file: exists, length equals the expected size or the size is 0,
     * and md5 matches.
     */
    private boolean hitTmpCache() {
        if (tempFile.exists() && (0L == mTask.item.size || (mTask.item.size == tempFile.length())) && Utils.isMd5Same(mTask.item.md5, tempFile.getAbsolutePath())) {
            return true;
        }
        return false;
    }

    private boolean renameTmpFile() {
        // 文件存在，且长度和 md5 校验都一样
        if (Utils.mvFile(tempFile, downloadFile)) {
            mTask.success = true;
            mTask.errorCode = 11;
        } else {
            Utils.monitorFail("dd", mTask.item.url, "11", downloadFile.getAbsolutePath() + "|" + downloadFile.getParentFile().canWrite());
            mTask.success = false;
            mTask.errorCode = -11;
        }
        return mTask.success;
    }

    private void doNetworkDownload() {
        // Each pass is one attempt. A failure increments connectTime or readTime, and that makes
        // the next pass wait default_wait_time seconds first. continue goes to the loop condition,
        // which ends the loop once needRetry fails or a pause or cancel is set.
        do {
            DLConnection dlConnection = null;
            DLInputStream dlInputStream = null;
            RandomAccessFile outputStream = null;
            try {
                // 失败重试间隔5秒
                if (mConfig.connectTime > 0 || mConfig.readTime > 0) {
                    downloadStat.retry = true;
                    try {
                        Utils.monitorFail("dd", mTask.item.url, "18", mConfig.connectTime + "|" + mConfig.readTime);
                        Log.debug("Downloader", "sleep 5000 to wait next good luck");
                        Thread.sleep((default_wait_time * 1000));
                    } catch (InterruptedException e) {
                        Log.error("download", "wait next ", e);
                        // The interrupt flag is restored and the method returns, leaving the error
                        // code from the last failed attempt.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                try {
                    long start = System.currentTimeMillis();
                    dlConnection = Utils.getConnection(mTask.item, mConfig);
                    dlConnection.openConnection(url, mConfig);
                    long fileLength = 0;
                    if (tempFile.exists()) {
                        fileLength = tempFile.length();
                        // A temp file already at or past the expected size is not resumed: with
                        // size 1000 and temp 1000 the request asks for the whole file.
                        if (0L != mTask.item.size && fileLength >= mTask.item.size) {
                            fileLength = 0;
                        }
                    }
                    if (0L != fileLength) {
                        dlConnection.addRequestProperty("Range", "bytes=" + fileLength + "-");
                        downloadStat.range = true;
                    } else {
                        downloadStat.range = false;
                    }
                    dlConnection.connect();
                    int statusCode = dlConnection.getStatusCode();
                    long fileSize = 0L;
                    boolean checkSize = true;
                    // A 206 Content-Length covers only the remaining bytes, so the temp length is
                    // added: temp 400 plus 600 gives 1000. Other non-200 codes set 0 and skip the
                    // check. A missing or non-digit header also leaves checkSize true.
                    String sizeStr = dlConnection.getHeaderField("Content-Length");
                    if (!TextUtils.isEmpty(sizeStr) && TextUtils.isDigitsOnly(sizeStr)) {
                        fileSize = Long.valueOf(sizeStr);
                        if (206 == statusCode) {
                            fileSize += tempFile.length();
                        } else if (200 != statusCode) {
                            fileSize = 0;
                        }

                        if (0L == fileSize || 0L == mTask.item.size || fileSize == mTask.item.size) {
                            checkSize = true;
                            if (0L == mTask.item.size) {
                                // An unknown expected size is learned from the header so that
                                // later length checks have something to compare.
                                mTask.item.size = fileSize;
                            }
                        } else {
                            checkSize = false;
                        }
                    }
                    if (!checkSize) {
                        throw new RuntimeException("headerror");
                    }
                    if (statusCode >= 200 && statusCode < 300) {
                        if (200 == statusCode) {
                            // A 200 carries the whole body from byte 0, so partial data is
                            // deleted; otherwise the body would be appended after it.
                            if (tempFile.exists() && tempFile.length() > 0) {
                                Utils.monitorFail("dd", mTask.item.url, "6", "");
                                tempFile.delete();
                            }
                        }
                    } else {
                        mTask.errorCode = -12;
                        throw new RuntimeException("responsecode" + statusCode);
                    }
                    dlInputStream = dlConnection.getInputStream();
                    downloadStat.connectTime += (System.currentTimeMillis() - start);
                } catch (Throwable throwable) {
                    String responseCode = "2";
                    if (null != dlConnection) {
                        try {
                            responseCode = String.valueOf(dlConnection.getStatusCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Utils.monitorFail("dd", mTask.item.url, responseCode, getErrorMsg(throwable));
                    mTask.errorCode = -12;
                    mConfig.connectTime++;
                    Log.error("Downloader", "open connection exception", throwable);
                    continue;
                }
                try {
                    outputStream = getRandomAccessFile();
                } catch (Exception e) {
                    Utils.monitorFail("dd", "RandomAccessFile", "3", getErrorMsg(e));
                    mTask.errorCode = -11;
                    Log.error("Downloader", "open file exception", e);
                    return;
                }
                // Stream exceptions count as -12 unless the file checks below choose a more
                // specific code.
                int errorCode = -12;
                try {
                    long start = System.currentTimeMillis();
                    int saveResult = saveData(dlInputStream, outputStream);
                    downloadStat.downloadTime += (System.currentTimeMillis() - start);
                    // Any result other than 10 means a pause or cancel (or no stream), and
                    // continue reaches the loop condition, which stops on pause or cancel.
                    if (10 != saveResult) {
                        continue;
                    }
                    if (hitTmpCache()) {
                        // md5 一致
                        if (renameTmpFile()) {
                            mTask.success = true;
                            mTask.errorCode = 10;
                        }
                    } else {
                        // A body that ends complete but fails the check picks -18 for a wrong
                        // length, -15 for an md5 mismatch, otherwise -14. The temp file is deleted
                        // so the next pass starts fresh, and the throw turns into readTime++.
                        if (0L != mTask.item.size && mTask.item.size != tempFile.length()) {
                            // 文件长度不一致
                            errorCode = -18;
                        } else if (!Utils.isMd5Same(mTask.item.md5, tempFile.getAbsolutePath())) {
                            //MD5不匹配
                            errorCode = -15;
                        } else {
                            errorCode = -14;
                        }
                        //删除文件重试
                        tempFile.delete();
                        throw new RuntimeException("file error");
                    }
                } catch (Throwable throwable) {
                    Utils.monitorFail("dd", mTask.item.url, "4", getErrorMsg(throwable));
                    mTask.errorCode = errorCode;
                    mConfig.readTime++;
                    Log.error("Downloader", "do io exception", throwable);
                    continue;
                }
                return;
            } finally {
                // Runs after every pass, including continue and return, so each attempt closes its
                // own file, stream and connection.
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.error("Downloader", "on exception", e);
                    }
                }
                if (null != dlInputStream) {
                    try {
                        dlInputStream.close();
                    } catch (Throwable e) {
                        Log.error("Downloader", "on exception", e);
                    }
                }
                if (dlConnection != null) {
                    try {
                        dlConnection.disConnect();
                    } catch (Throwable e) {
                        Log.error("Downloader", "on exception", e);
                    }
                }
            }
        } while (mConfig.needRetry() && 0 == isStoped());
    }


    /**
     * Short RuntimeException messages under 20 characters are kept, as in
     * "RuntimeException:headerror"; any other throwable gives just its class name.
     */
    @NonNull
    private static String getErrorMsg(Throwable throwable) {
        String msg;
        if (throwable instanceof RuntimeException && null != throwable.getMessage() && throwable.getMessage().length() < 20) {
            msg = throwable.getClass().getSimpleName() + ":" + throwable.getMessage();
        } else {
            msg = throwable.getClass().getSimpleName();
        }
        return msg;
    }

    /**
     * On FileNotFoundException it waits a fixed 5 seconds, recreates the parent directory and the
     * file if missing, and opens once more. A second failure propagates to the caller.
     */
    @Nullable
    private RandomAccessFile getRandomAccessFile() throws Exception {
        RandomAccessFile outputStream;
        try {
            outputStream = new RandomAccessFile(tempFile, "rw");
        } catch (FileNotFoundException fnf) {
            Utils.monitorFail("dd", mTask.item.url, "7", tempFile.getParentFile().exists() + "");
            Thread.sleep(5000);
            if (!tempFile.exists()) {
                Utils.monitorFail("dd", mTask.item.url, "8", "");
                File parentFile = tempFile.getParentFile();
                if (!parentFile.exists()) {
                    Utils.monitorFail("dd", mTask.item.url, "9", "");
                    parentFile.mkdirs();
                }
                tempFile.createNewFile();
            }
            outputStream = new RandomAccessFile(tempFile, "rw");
        }
        return outputStream;
    }

    /**
     * Writing starts at the current end of the temp file, so new bytes append to a resumed part.
     * Progress includes the existing bytes (400 on disk plus 100 read reports 500), while traffic
     * counts only the new ones. It returns 10 at end of stream, -17 or -16 when stopped before a
     * read, and -11 for a missing stream.
     */
    private int saveData(DLInputStream inputStream, RandomAccessFile outputStream) throws Exception {
        try {
            if (null != inputStream && null != outputStream) {

                // 初始值
                mDownloadSize = tempFile.length();
                FileChannel fc = outputStream.getChannel();
                // 设置文件指针位置
                fc.position(outputStream.length());
                int status;
                byte[] buf = new byte[Utils.getBufferSize()];
                while (true) {
                    int count;
                    // - 遇到错误或停止状态.
                    if ((status = isStoped()) != 0) {
                        break;
                    }
                    count = inputStream.read(buf);
                    if (-1 == count) {
                        // Save to file OK code.
                        status = 10;
                        break;
                    }
                    fc.write(ByteBuffer.wrap(buf, 0, count));
                    mDownloadSize += count;
                    downloadStat.traffic += count;

                    if (null != mListener) {
                        mListener.onProgress(mDownloadSize);
                    }
                }
                return status;
            } else {
                Utils.monitorFail("dd", mTask.item.url, "10", "");
                return -11;
            }
        } catch (Throwable throwable) {
            throw throwable;
        }
    }


    /**
     * Turns mStatus bits into result codes, checking pause before cancel; 0 means keep going.
     */
    private int isStoped() {
        if (mStatus > 0) {
            if ((mStatus & 1) == 1) {
                // 暂停
                return -17;
            } else if ((mStatus & 2) == 2) {
                // 取消
                return -16;
            }
        }
        return 0;
    }


}
