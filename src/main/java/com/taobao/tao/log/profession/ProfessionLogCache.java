/*
 * Buffers log entries in memory and writes them, encrypted and length-prefixed, to a per-day
 * assist file. put first calls init, which opens or creates today's file and records when the day
 * ends. It then adds the entry to a list bounded in both count and total length, and a type "F"
 * entry triggers flushBuffer at once. flushBuffer moves to a new file after the day ends, formats
 * and encrypts each cached entry, and writes type "D" entries to separate files in the ext data
 * directory. It then empties the list and resets its counters. All of this state lives in the
 * single shared instance.
 */
package com.taobao.tao.log.profession;

import android.text.TextUtils;

import com.taobao.tao.log.ITLogController;
import com.taobao.tao.log.TLogConstant;
import com.taobao.tao.log.TLogEntity;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * TLog 日志缓存器
 */
public final class ProfessionLogCache {
    /**
     * Set by init from TLogUtils.getLogFileLength. Once the assist file reaches this length,
     * flushBuffer recreates it.
     */
    private static long                        FILE_SIZE;
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static ProfessionLogCache          INSTANCE            = new ProfessionLogCache();
    // 缓存器数量
    private int                                mLogsCount          = 300;
    // 缓存的最大容量
    private int                                mLogsSize           = 300 * 1024;
    /**
     * Entries wait here until a flush, oldest first. header and tail count removals and additions
     * modulo mLogsCount, so they meet when the list holds mLogsCount entries.
     */
    private List<TLogEntity>                   mCacheList          = new ArrayList<TLogEntity>(mLogsCount);
    // 文件输出流
    private BufferedOutputStream               mBufferedOutputStream;
    /**
     * Stream underneath mBufferedOutputStream. The two are always closed and reopened together.
     */
    private FileOutputStream                   mOutputStream;

    /**
     * Today's assist file, named "assist_data_" plus TLogUtils.getDate() plus ".tlog".
     */
    private File                               mFile;
    // 用于日志体的组合
    private StringBuilder                      mBuffer             = new StringBuilder(512);
    /**
     * mFormatter appends into this buffer, so formatTLog clears it before each use to keep only
     * the current result.
     */
    private StringBuilder                      mFormatBuffer       = new StringBuilder(512);
    private Formatter                          mFormatter          = new Formatter(mFormatBuffer, Locale.getDefault());
    /**
     * Sum of the length of the cached entries. addTLogEntity keeps it at or below mLogsSize.
     */
    private int                                mCurrentLogsSize    = 0;
    // 缓存器是否已满
    private boolean                            isFull              = false;
    /**
     * header and tail count removals and additions modulo mLogsCount. When they become equal after
     * an add, 300 entries are cached and isFull is set.
     */
    private int                                header              = 0;
    private int                                tail                = 0;
    /**
     * Epoch-millisecond deadline from TLogUtils.getTimesnight(). Once the current time passes it,
     * flushBuffer opens a new day's file. It is -1 until init succeeds.
     */
    private long                               mEndOfToday         = -1;
    private boolean                            isInited            = false;

    public static ProfessionLogCache getInstance() {
        return INSTANCE;
    }

    private ProfessionLogCache() {
    }

    /**
     * Does its work only until it succeeds once. A failure leaves isInited false, so the next put
     * tries again.
     */
    private boolean init() {
        if (!isInited) {
            try {
                // 日志文件长度无效时直接返回
                if((FILE_SIZE = TLogUtils.getLogFileLength(TLogInitializer.getContext())) < 0){
                    return false;
                }

                String assistName = "assist_data_" + TLogUtils.getDate() + ".tlog";
                File dir = new File(TLogInitializer.getAssistPath());
                mFile = new File(dir, assistName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Only a newly created file gets the file header. An existing file is opened in
                // append mode and continued without a second header.
                if (!mFile.exists()) {
                    mFile.createNewFile();
                    mOutputStream = new FileOutputStream(mFile, true);
                    mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
                    mBufferedOutputStream.write(TLogUtils.createFileHeader());
                    TLogUtils.checkFile(TLogInitializer.getAssistPath(),"assist_data",3);
                } else {
                    mOutputStream = new FileOutputStream(mFile, true);
                    mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
                }
                mEndOfToday =  TLogUtils.getTimesnight();
                isInited = true;
            } catch (Exception e) {
                e.printStackTrace();
                isInited = false;
            }
        }
        return isInited;
    }

    public final void put(TLogEntity tlogEntity) {
        // Entries are dropped rather than queued when init fails.
        if (init() && tlogEntity != null) {
            addTLogEntity(tlogEntity);
            // A type "F" entry is written to disk immediately together with everything cached
            // before it.
            if (tlogEntity.type.equals("F")) {
                this.flushBuffer();
            }
        }
    }

    /**
     * Evicts the oldest entries until the new entry fits within mLogsSize (300 * 1024 = 307200),
     * then appends it. An entry longer than that limit on its own is dropped.
     */
    private void addTLogEntity(TLogEntity entity) {
        while (true) {
            if (entity == null) {
                break;
            }
            // 单条日志超过缓存容量则放弃
            if(entity.length > mLogsSize){
                break;
            }
            // Example: at 307000 cached bytes, a 500-byte entry gives 307500, which exceeds
            // 307200, so the oldest entry is removed and the check repeats. After 300 adds, tail
            // wraps to equal header and isFull is set, so the next add first evicts one entry and
            // the count stays at 300.
            if(isFull || mCurrentLogsSize + entity.length > mLogsSize) {
                    TLogEntity remove = mCacheList.remove(0);
                    header ++;
                    header= header % mLogsCount;
                    mCurrentLogsSize -= remove.length;
                    isFull = false;
            } else {
                mCurrentLogsSize += entity.length;
                mCacheList.add(entity);
                tail ++;
                tail = tail % mLogsCount;
                if(header == tail){
                    isFull = true;
                }else{
                    isFull = false;
                }
                break;
            }
        }
    }

    /**
     * Returns true only when the whole list was processed. It returns false before init or when an
     * exception escapes the loop; in that case the list is not cleared and the entries are written
     * again on the next flush.
     */
    public final boolean flushBuffer() {
        boolean isFlush = false;
        try {
            if (!isInited) {
                return isFlush;
            }
            ITLogController controller = TLogInitializer.getTLogControler();
            long currentTimeMillis = System.currentTimeMillis();
            // Day rollover: closes the old file, opens today's file in append mode with a header,
            // and moves the deadline forward.
            if(mEndOfToday < currentTimeMillis){
                if (mBufferedOutputStream != null) {
                    mBufferedOutputStream.close();
                    mOutputStream.close();
                }
                String assistName = "assist_data_" + TLogUtils.getDate() + ".tlog";
                mFile = new File(TLogInitializer.getAssistPath(), assistName);
                mFile.createNewFile();
                mOutputStream = new FileOutputStream(mFile, true);
                mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
                mBufferedOutputStream.write(TLogUtils.createFileHeader());
                TLogUtils.checkFile(TLogInitializer.getAssistPath(),"assist_data",3);
                mEndOfToday = TLogUtils.getTimesnight();
            }
            // A null controller skips every write, yet the list is still cleared below, so those
            // entries are discarded.
            for (int i = 0; i < mCacheList.size() && controller != null; i++) {
                TLogEntity cacheEntity = mCacheList.get(i);
                if (cacheEntity != null) {
                    // Each "D" entry goes to its own file in the ext data directory instead of the
                    // assist file.
                    if (cacheEntity.type.equals("D")) {
                        if (cacheEntity.content != null && cacheEntity != null) {
                            try {
                                File extDir = new File(TLogInitializer.getExtDataPath());
                                String extDataPath = TLogInitializer.getExtDataPath();
                                if(extDataPath != null){
                                    File file = new File(extDataPath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    File[] files = file.listFiles();
                                    // With ten or more files already present, the least recently
                                    // modified one is deleted before a new file is added.
                                    if(files.length >= 10){
                                        int index = compareByLastModified(files);
                                        if(index >=0){
                                            files[index].delete();
                                        }
                                    }

                                }

                                // The name includes the current millisecond. If createNewFile
                                // reports the file already exists, this entry is not written.
                                File tmpFile = new File(extDir, "memory_data" + System.currentTimeMillis() + "_" + TLogUtils.getDate() + ".tlog");
                                if (tmpFile.createNewFile()) {
                                    FileOutputStream fileOS = new FileOutputStream(tmpFile);
                                    BufferedOutputStream bufferedOS = new BufferedOutputStream(fileOS);
                                    try {
                                    bufferedOS.write(TLogUtils.createFileHeader());
                                    // Same record layout as the assist file: file header, then the
                                    // length prefix from intToByteArray, then the encrypted bytes.
                                    // Any exception is swallowed here, so a failing "D" entry does
                                    // not stop the rest of the flush.
                                    String text = formatTLog(cacheEntity);
                                    byte[] encrypted = text.getBytes();
                                    byte[] data = TLogInitializer.getTLogControler().ecrypted(encrypted);
                                    if(data != null){
                                        byte[] bytes = TLogUtils.intToByteArray(data.length);
                                        bufferedOS.write(bytes);
                                        bufferedOS.write(data);
                                        bufferedOS.flush();
                                    }
                                    } finally {
                                    bufferedOS.close();
                                    fileOS.close();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        String text = formatTLog(cacheEntity);
                        if (text != null) {
                            byte[] encrypted = text.getBytes();
                            encrypted = controller.ecrypted(encrypted);
                            if(encrypted != null){
                                byte[] bytes = TLogUtils.intToByteArray(encrypted.length);
                                // Checked before each write: once the file has reached FILE_SIZE,
                                // it is deleted and restarted with a fresh header, so that day's
                                // earlier records are lost.
                                if((mFile != null) && mFile.length() >= FILE_SIZE) {
                                    mBufferedOutputStream.close();
                                    mOutputStream.close();
                                    mFile.delete();
                                    mFile.createNewFile();
                                    mOutputStream = new FileOutputStream(mFile, true);
                                    mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
                                    mBufferedOutputStream.write(TLogUtils.createFileHeader());
                                    TLogUtils.checkFile(TLogInitializer.getAssistPath(),"assist_data",3);
                                }
                                // Each record is the encrypted length followed by the encrypted
                                // bytes, so a reader can split records without delimiters.
                                mBufferedOutputStream.write(bytes);
                                mBufferedOutputStream.write(encrypted);
                                mBufferedOutputStream.flush();
                            }
                        }
                    }
                }
            }
            // Resets the counters together with the list so that addTLogEntity's size and count
            // checks begin from empty.
            mCacheList.clear();
            mCurrentLogsSize = 0;
            tail = 0;
            header = 0;
            isFull = false;
            isFlush = true;
        } catch (Exception e) {
            return isFlush;
        }
        return isFlush;
    }

    /**
     * Returns the index of the file with the smallest lastModified, keeping the first on ties, or
     * -1 for null or empty input. Example: times 5, 3, 3 give index 1.
     */
    private static int compareByLastModified(final File[] files) {
        int index = -1;
        if (files != null && files.length > 0) {
            File preFile = files[0];
            index = 0;
            for(int i = 1;i<files.length;i++){
                File file = files[i];
                if(preFile.lastModified()-file.lastModified()>0){
                    preFile =file;
                    index = i;
            }
        }}
        return index;
    }

    /**
     * 格式日志如下
     * logLevel + DELIMITER
     * timestamp + DELIMITER
     * type + DELIMITER
     * clientID + "," + serverID + DELIMITER
     * tag + DELIMITER + content + SEPARATOR
     *
     * @param tLogEntity
     * @return
     */
    private String formatTLog(final TLogEntity tLogEntity) {
        String content = null;
        try {
            if (tLogEntity != null) {
                // The shared builder is reused across calls, and substring copies the result out
                // before the next call can overwrite it.
                mBuffer.setLength(0);
                // A null level leaves the field empty, but the delimiter is still written, so
                // field positions do not shift.
                if (tLogEntity.logLevel != null) {
                    mBuffer.append(tLogEntity.logLevel.getName());
                }
                mBuffer.append(TLogConstant.DELIMITER)
                        .append(tLogEntity.timestamp)
                        .append(TLogConstant.DELIMITER)
                        .append(tLogEntity.type)
                        .append(TLogConstant.DELIMITER)
                        .append(tLogEntity.clientID)
                        .append(",")
                        .append(tLogEntity.serverID)
                        .append(TLogConstant.DELIMITER)
                        .append(tLogEntity.tag)
                        .append(TLogConstant.DELIMITER);
                // Without a format string, content items are joined by single spaces; for example,
                // "a" and "b" become "a b".
                if (TextUtils.isEmpty(tLogEntity.format)) {
                    if (tLogEntity.content != null) {
                        for (int i = 0; i < tLogEntity.content.length; i++) {
                            mBuffer.append(tLogEntity.content[i]);
                            if (i != tLogEntity.content.length - 1) {
                                mBuffer.append(" ");
                            }
                        }
                    }
                } else {
                    mFormatBuffer.setLength(0);
                    mBuffer.append(mFormatter.format(tLogEntity.format, tLogEntity.content).toString());
                }
                mBuffer.append(TLogConstant.SEPARATOR);
                content = mBuffer.substring(0);
            }
        } catch (Exception ex) {

        }
        // Null when the entity is null or formatting throws, for example on a bad format string.
        // The normal write path skips null text.
        return content;
    }
}
