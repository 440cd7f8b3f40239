/*
 * Buffers log bytes in an Android MemoryFile and appends them to one file per clock hour under a
 * per-prefix directory, deleting files older than a set number of days. log writes into the
 * current MemoryFile. When a write would overflow it, or a 3-second flush message fires on the
 * main looper, that MemoryFile is handed to a queued task that copies it into the current hour's
 * file, and a new one is made. In serial mode queued tasks run one at a time in FIFO order, so
 * writes, deletions and clones keep their call order. A context string, when set, heads new files.
 */
package com.alibaba.doraemon.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * FileLogger is used for storing log into specified directory, once the log file
 * is expired, it will be deleted automatically, and also it allow you clone the
 * log files in the directory.
 * 
 */
public class FileLogger implements Handler.Callback {

    private static final String TAG = "FileLogger";
    /**
     * The name is the hour pattern plus ".log", so everything written within one clock hour lands
     * in one file, and parsing the name gives the start of that hour.
     */
    private LogFileNameFromDate logFileNamer = new LogFileNameFromDate() {
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");

        @Override
        public String getNameFromDate(Date date) {
            return date == null ? "" : (dateFormat.format(date) + ".log");
        }

        @Override
        public Date parseDateFromName(String name) {
            if (name == null)
                return null;

            // The date is the text before the first dot; a ParseException is logged and yields
            // null, which isExpired treats as expired.
            String date = name.substring(0, name.indexOf("."));
            Date result = null;

            try {
                result = dateFormat.parse(date);
            } catch (ParseException e) {
                Log.e(TAG, "parse time error");
            }

            return result;
        }
    };
    public static final int LOGGER_MSG = 0;
    private final String subDir;
    /**
     * Set by resolveLogDir to 0 for external storage or 1 for the app-private fallback; isExpired
     * uses it to choose the day count.
     */
    private int storageMode = 0;// 0 storage in sdcard 1 storage in app space
    private String storageDir = null, rootDir = null;
    private String namePrefix = null;
    private Context context;
    /**
     * Days of logs kept: 7 on external storage, 3 in app storage.
     */
    private int cachedNumInSdDir = 7;
    private int cachedNumInAppDir = 3;
    private boolean closed = false;

    /**
     * The default pool allocates a new array per call and ignores returns; setBytePool can swap in
     * a pool that reuses arrays.
     */
    private BytePool bytePool = new BytePool() {

        @Override
        public byte[] getBuf(int size) {
            return new byte[size];
        }

        @Override
        public void returnBuf(byte[] buf) {
        }
    };

    //for contextLog
    public class LogContext {
        /**
         * mLogContextStat becomes true once the context string has been written to a file;
         * mLogContextString is the header text, which appendContext grows.
         */
        public boolean mLogContextStat = false;
        public String mLogContextString;
    }
    private LogContext logContext;

    /**
     * Work waiting for LogDrainer; an offer and the drainer's final empty check both hold its
     * monitor, so no task is left without a running drainer.
     */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
    private Executor executor;
    private LogDrainer drainer;
    private boolean serialMode = true;
    /**
     * bufferSize is the capacity of the current MemoryFile, kept between initialBufferSize and
     * maxBufferSize by log and asyncforceFlush; bufferedBytes counts what has been written into
     * it.
     */
    private int initialBufferSize;
    private int maxBufferSize;
    private int bufferSize;
    private int bufferedBytes;
    private static final int FLAG_ZERO = 0;
    private static final int FLAG_ONE = 1;
    private OutputStream outputStream;
    private MemoryFile memoryFile;
    /**
     * Posts LOGGER_MSG to the main looper, where handleMessage turns it into asyncforceFlush.
     */
    private Handler flushHandler;
    /**
     * Used from queued tasks: the file for the current hour and an append-mode channel to it.
     */
    private CurrentLogFile currentLogFile;

    class CurrentLogFile {
        public File file;
        public FileChannel channel;
    }

    /**
     * Replaceable through setLogFileNamer; both directions must agree, since expiry and cloning
     * read dates back from the names that writing produced.
     */
    public static interface LogFileNameFromDate {
        String getNameFromDate(Date date);

        Date parseDateFromName(String name);
    }

    public interface BytePool {
        byte[] getBuf(int size);

        void returnBuf(byte[] buf);
    }

    /**
     * Thrown when logging to a closed FileLogger.
     */
    public static class FLClosedException extends Exception {

        public FLClosedException(String message) {
            super(message);
        }
    }

    /**
     * No subdirectory, so logs go straight under logs plus namePrefix.
     */
    public FileLogger(Executor executor, String namePrefix, Context context) {
        this(executor, "", namePrefix, context);
    }

    /**
     * Starts with a 16 KB (16384-byte) MemoryFile that can grow to 2 MB (2097152 bytes).
     * deleteExpiredLogs runs resolveLogDir, so storageDir is set before any write task is queued.
     */
    public FileLogger(Executor executor, String subDir, String namePrefix, Context context) {
        super();
        this.executor = executor;
        this.namePrefix = namePrefix;
        this.context = context;
        this.subDir = subDir;
        this.initialBufferSize = 16 * 1024;//16k
        this.maxBufferSize = 2 * 1024 * 1024;//2m
        this.flushHandler = new Handler(Looper.getMainLooper(), this);
        this.bufferedBytes = 0;
        this.bufferSize = initialBufferSize;
        newMemoryFile(bufferSize);
        deleteExpiredLogs();
    }

    /**
     * Changing a count re-runs expiry at once, so lowering it deletes older files on the worker.
     */
    public void setCachedNumInAppDir(int cachedNumInAppDir) {
        this.cachedNumInAppDir = cachedNumInAppDir;
        deleteExpiredLogs();
    }

    public void setCachedNumInSDDir(int cachedNumInSdDir) {
        this.cachedNumInSdDir = cachedNumInSdDir;
        deleteExpiredLogs();
    }

    /**
     * The pool supplies the read buffers for writeToChannel and copyLogsInRange, and each buffer
     * is handed back when its task ends.
     */
    public void setBytePool(BytePool pool) {
        bytePool = pool;
    }

    //Context log,是用来记录文件中的上下文内容的
    public synchronized void logContext(String contextStr) throws FLClosedException {
        // When a context already exists, data buffered under it is flushed first. The fresh
        // LogContext has mLogContextStat false, so the next write puts this string ahead of its
        // data. A null string is ignored.
        if (contextStr != null) {
            if (logContext != null) {
                asyncforceFlush();
            }
            logContext = new LogContext();//next clear
            logContext.mLogContextString = contextStr;
        }
    }

    public synchronized void appendContext(String contentString) throws FLClosedException {
        // Once the header is on disk, added text is also logged as an ordinary line; either way it
        // is appended to the header string, so later new files start with the full text. Nothing
        // happens before logContext has been called.
        if (contentString != null && logContext != null) {
            if (logContext.mLogContextStat) {
                log(contentString);//直接记录
            }
            if (logContext.mLogContextString != null) {
                logContext.mLogContextString += contentString;
            } else {
                logContext.mLogContextString = contentString;
            }
        }
    }

    /**
     * From now on enqueue hands each task straight to the executor, so writes, deletes and clones
     * may run concurrently and in any order.
     */
    public void closeSeriallySupport() {
        serialMode = false;
    }

    public String getFileFromDate(Date date) {
        return date != null ? getLogFileNamer().getNameFromDate(date) : "";
    }

    //for deal with request at fixed order
    private void enqueue(Runnable task) {
        if (serialMode) {
            synchronized (pendingTasks) {
                pendingTasks.offer(task);
                // Offering and checking drainer under one lock means a task is either picked up by
                // the running drainer or starts a new one; at most one drainer runs at a time.
                if (drainer == null) {
                    drainer = new LogDrainer();
                    executor.execute(drainer);
                }
            }
        } else {
            executor.execute(task);
        }

    }

    class LogDrainer implements Runnable {

        @Override
        public void run() {
            Runnable nextTask;
            while (true) {
                // The first poll is lock-free. Only when it finds nothing is the queue checked
                // again under the lock, where clearing drainer cannot interleave with an offer.
                nextTask = pendingTasks.poll();
                if (nextTask == null) {
                    synchronized (pendingTasks) {
                        nextTask = pendingTasks.poll();
                        if (nextTask == null) {
                            drainer = null;
                        }
                    }
                }
                if (nextTask != null)
                    nextTask.run();
                else
                    break;
            }
        }
    }

    //Delete expired log files on the worker thread
    private void deleteExpiredLogs() {
        // The directory is resolved on the calling thread, so storageDir is current before the
        // task reads it. Plain files whose names give a date older than the kept days, or give no
        // date, are deleted.
        resolveLogDir();
        enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(storageDir);
                    String fileName;
                    Date fileDate;
                    if (dir != null && dir.isDirectory()) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                if (!f.isDirectory()) {
                                    fileName = f.getName();
                                    fileDate = logFileNamer.parseDateFromName(fileName);
                                    if (isExpired(fileDate)) {
                                        f.delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread 3 seconds after the first log call following a flush, so
        // buffered lines reach the file in about that time even when the buffer never fills.
        asyncforceFlush();
        return true;//如果返回true handle更不会调用callback函数了
    }

    public void log(String logMsg) throws FLClosedException {
        // Uses the platform default charset; logMsg must not be null.
        byte bytes[] = logMsg.getBytes();
        log(bytes, bytes.length);
    }

    //to update file record
    public synchronized void log(byte[] buffer, int nCount) throws FLClosedException {
        if (closed)
            throw new FLClosedException("FileLogger is closed !");

        /* use handler to flush for self balance*/
        if (!flushHandler.hasMessages(LOGGER_MSG)) {
            // At most one delayed flush is pending. A rollover flush below clears it, and the next
            // log call sets it again.
            flushHandler.sendEmptyMessageDelayed(LOGGER_MSG, 3 * 1000);
        }

        try {
            // A write that does not fit queues the current MemoryFile's contents, then grows the
            // buffer. Example: with bufferSize 16384, 16000 bytes buffered and a 500-byte write,
            // 16500 > 16384, so the 16000 bytes are queued and the next MemoryFile holds 32768.
            if ((bufferedBytes + nCount) > bufferSize) {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (memoryFile != null && bufferedBytes > 0) {
                    flushMemoryFileAsync(memoryFile, bufferedBytes, logContext);
                    flushHandler.removeMessages(LOGGER_MSG);//每次flush后，清除掉所有的message
                } else if (memoryFile != null) {
                    memoryFile.close();
                }

                /* enlarge the buffer size */
                if (bufferSize < maxBufferSize) {
                    if (((bufferSize * 2) > maxBufferSize)) {
                    } else {
                        bufferSize = bufferSize * 2;
                    }
                }
                // A single write larger than the buffer gets a MemoryFile of its own size, for
                // example 3 MB for a 3 MB message while bufferSize is 2 MB.
                newMemoryFile((bufferSize > nCount) ? bufferSize : nCount);//为下一次写做准备
            }

            // Any Throwable during rollover or write is printed and the message is dropped.
            if (outputStream != null) {
                outputStream.write(buffer, FLAG_ZERO, nCount);
                bufferedBytes += nCount;
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void cloneLog(final Date start, final Date end, final OutputStream os) {
        // Null dates or a start after end return without copying. Otherwise a synchronous flush
        // runs first so recent lines are on disk, and the caller blocks until the copy task has
        // run.
        if (start == null || end == null || start.after(end))
            return;
        syncforceFlush();
        // A one-slot array lets the task set a flag that the waiting thread sees; both sides touch
        // it under this object's monitor.
        final boolean[] done = new boolean[1];
        synchronized (this) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        File logDir = resolveLogDir();
                        if (logDir != null)
                            copyLogsInRange(logDir, start, end, os);
                    } finally {
                        synchronized (FileLogger.this) {
                            done[0] = true;
                            FileLogger.this.notifyAll();
                        }
                    }
                }
            });
            try {
                // wait releases the monitor so the worker and other logging calls can go on. The
                // loop absorbs early wakeups, such as syncforceFlush's notify, and an interrupt
                // ends the wait before the copy is done.
                while (!done[0]) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void flushMemoryFileAsync(final MemoryFile file, final int length,
            final LogContext logContext) {
        // The LogContext passed is the one current at call time, so a later logContext call does
        // not change which header this data gets.
        if (file != null) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    writeToChannel(file, length, logContext);
                }
            });
        }
    }

    //flush memory to channel
    private void writeToChannel(MemoryFile file, int length, LogContext logContext) {
        if (file != null) {
            // The file is chosen by the hour at write time, not at log time, so data queued just
            // before an hour change lands in the new hour's file.
            FileChannel channel = openLogChannel();
            if (channel != null) {
                byte[] dataBuffer = null;
                InputStream is = null;
                try {

                    // The header is written when the file is still empty, which heads each new
                    // hourly file, or when this context has not been written yet, which marks a
                    // context change inside a file.
                    if (channel.size() <= FLAG_ZERO
                            || (logContext != null && logContext.mLogContextStat == false)) {
                        //記錄首部,文件第一次就直接記錄首部
                        if (logContext != null && !TextUtils.isEmpty(logContext.mLogContextString)) {
                            channel.write(ByteBuffer.wrap(logContext.mLogContextString.getBytes()));
                        }
                        if (logContext != null) {
                            logContext.mLogContextStat = true;
                        }
                    }
                    is = file.getInputStream();
                    dataBuffer = bytePool.getBuf(length);
                    is.read(dataBuffer, FLAG_ZERO, length);
                    channel.write(ByteBuffer.wrap(dataBuffer, FLAG_ZERO, length));
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e1) {
                            ThrowableExtension.printStackTrace(e1);
                        }
                    }
                    // The MemoryFile is closed whether or not the copy worked, so each one is
                    // written at most once.
                    file.close();
                    bytePool.returnBuf(dataBuffer);
                }

                // After close, the final queued write also closes the channel.
                if (closed && currentLogFile != null && currentLogFile.channel != null) {
                    try {
                        currentLogFile.channel.close();
                    } catch (IOException e1) {
                        ThrowableExtension.printStackTrace(e1);
                    }
                }
            }
        }
    }

    //async flush memory block
    public synchronized void asyncforceFlush() {
        /*flush buffer*/
        if (closed)
            return;
        // Hands the current MemoryFile to the worker and starts a new one without waiting. A
        // buffer that was not full is halved down to the initial size; for example, 65536 with
        // 10000 bytes buffered becomes 32768, so quiet periods give back memory that busy ones
        // grew.
        if (bufferedBytes > FLAG_ZERO && memoryFile != null) {
            try {
                if ((bufferedBytes < bufferSize) && (bufferSize > initialBufferSize)) {
                    bufferSize = bufferSize / 2;
                }

                outputStream.flush();
                flushMemoryFileAsync(memoryFile, bufferedBytes, logContext);

            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                // newMemoryFile resets bufferedBytes to zero for the next write.
                newMemoryFile(bufferSize);
            }
        }
        return;
    }

    //flush memory to stable storage
    public synchronized void syncforceFlush() {
        /*flush buffer*/
        if (closed)
            return;
        // The fields are copied before the task is queued because newMemoryFile replaces them
        // before the task runs; unlike asyncforceFlush, the buffer size is left as it is.
        if (bufferedBytes > FLAG_ZERO && memoryFile != null) {
            final LogContext logContext = this.logContext;
            final MemoryFile file = memoryFile;
            final int size = bufferedBytes;
            try {
                outputStream.flush();
                outputStream.close();
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            writeToChannel(file, size, logContext);
                        } finally {
                            synchronized (FileLogger.this) {
                                FileLogger.this.notify();
                            }
                        }
                    }
                });
                // The old buffer has been handed to the worker; a new one is made before waiting,
                // so lines logged meanwhile go to it.
                newMemoryFile(bufferSize);
                // Waiting for worst case of 2sec
                try {
                    // wait releases the monitor so the worker can take it to notify; if the write
                    // takes longer, the call returns anyway after 2000 ms.
                    this.wait(2000);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getStorageDir() {
        return storageDir;
    }

    public void setLogFileNamer(LogFileNameFromDate logFileNamer) {
        this.logFileNamer = logFileNamer;
    }

    public LogFileNameFromDate getLogFileNamer() {
        return logFileNamer;
    }

    //return absolute log file  name
    public String getLogFile(Date date) {
        // Builds the path only, from storageDir as last resolved; the file need not exist.
        return new File(storageDir, logFileNamer.getNameFromDate(date)).getAbsolutePath();
    }

    private void newMemoryFile(int buffersize) {
        try {
            // The name is the prefix plus the current time in milliseconds. Disabling purging
            // keeps the system from discarding buffered log bytes under memory pressure.
            memoryFile = new MemoryFile(namePrefix + System.currentTimeMillis(), buffersize);
            memoryFile.allowPurging(false);
            outputStream = memoryFile.getOutputStream();
            // If the MemoryFile constructor throws, the previous memoryFile, outputStream and
            // bufferedBytes stay as they were.
            bufferedBytes = FLAG_ZERO;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Recurses into subdirectories, and files whose names give no date are skipped.
     */
    private void copyLogsInRange(File parentLogDir, Date start, Date end, OutputStream os) {
        File[] logs = parentLogDir.listFiles();
        for (File logFile : logs) {
            if (logFile.isDirectory()) {
                copyLogsInRange(logFile, start, end, os);
            } else {
                // One pooled 2048-byte buffer per file, handed back in finally even when the file
                // is skipped by continue.
                byte[] buffer = bytePool.getBuf(2048);

                try {
                    String fileName = logFile.getName();
                    Date fileDate = logFileNamer.parseDateFromName(fileName);
                    if (fileDate == null)
                        continue;
                    // The range is inclusive at both ends and compared by the hour in the name, so
                    // a start at 14:30 skips that hour's file, whose date is 14:00.
                    if (!fileDate.before(start) && !fileDate.after(end)) {
                        //copy file to os
                        FileInputStream fis = new FileInputStream(logFile);
                        try {
                            int read;
                            while (-1 != (read = fis.read(buffer))) {
                                os.write(buffer, FLAG_ZERO, read);
                            }
                        } finally {
                            fis.close();
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    bytePool.returnBuf(buffer);
                }
            }
        }
    }

    private FileChannel openLogChannel() {
        Date now = new Date();
        //实现根据实现动态调整
        String logFileName = logFileNamer.getNameFromDate(now);

        // The channel is reopened when the hour's name changed, the channel was closed or the file
        // was deleted; otherwise the open channel is reused across writes.
        if (currentLogFile == null || currentLogFile.file == null
                || !currentLogFile.file.getAbsolutePath().endsWith(logFileName)
                || currentLogFile.channel == null || !currentLogFile.channel.isOpen()
                || !currentLogFile.file.exists()) {

            if (currentLogFile == null) {
                currentLogFile = new CurrentLogFile();
            }

            if (currentLogFile != null && currentLogFile.channel != null) {
                try {
                    currentLogFile.channel.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            currentLogFile.file = new File(storageDir + File.separator + logFileName);
            try {
                if (!currentLogFile.file.exists()) {
                    Calendar notify = Calendar.getInstance();
                    notify.setTime(now);
                    notify.add(Calendar.HOUR_OF_DAY, -1);
                }
                // Recreates the directory if it was removed between writes.
                currentLogFile.file.getParentFile().mkdirs();
                // Append mode, so reopening an hour's file adds to it rather than overwriting it.
                currentLogFile.channel = new FileOutputStream(currentLogFile.file.getAbsolutePath(),
                        true).getChannel();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return currentLogFile.channel;
    }

    //文件切换
    private File resolveLogDir() {
        File logDir = null;
        boolean ret = false;
        try {
            // External storage is tried first, under Android/data, the package name, files/logs,
            // the optional subDir, then namePrefix. If it is not mounted or the directory cannot
            // be made, the app-private files/data/logs path is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (!TextUtils.isEmpty(subDir)) {
                    rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/" + context.getPackageName() + "/files/logs/"
                            + subDir + File.separator;
                } else {
                    rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/" + context.getPackageName() + "/files/logs/";
                }
                storageDir = rootDir + namePrefix;
                logDir = new File(storageDir);
                if (logDir.isDirectory() || logDir.mkdirs()) {
                    storageMode = 0;
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (!ret) {
            if (!TextUtils.isEmpty(subDir)) {
                rootDir = context.getFilesDir().getPath() + File.separator + "data"
                        + File.separator + "logs" + File.separator + subDir + File.separator;
            } else {
                rootDir = context.getFilesDir().getPath() + File.separator + "data"
                        + File.separator + "logs" + File.separator;
            }
            storageDir = rootDir + namePrefix;
            logDir = new File(storageDir);
            // Returns null only when neither location can be created, though storageDir still
            // holds the app-private path then.
            if (!logDir.isDirectory() && !logDir.mkdirs()) {
                ret = false;
                logDir = null;
            } else {
                storageMode = 1;
                ret = true;
            }
        }

        return logDir;
    }

    private boolean isExpired(Date logDate) {
        if (logDate == null)
            return true;
        Calendar expiredDate = Calendar.getInstance();
        // Example: in external mode with 7 days kept, a file named for an hour eight days ago is
        // before now minus 7 days, so it is expired.
        int cachedNum = (storageMode == 1) ? cachedNumInAppDir : cachedNumInSdDir;
        expiredDate.add(Calendar.DAY_OF_MONTH, -1 * cachedNum);
        return logDate.before(expiredDate.getTime());

    }

    /**
     * Later calls return at once, log throws FLClosedException, and both flush methods do nothing.
     * Buffered bytes get a final queued write that also closes the channel; with nothing buffered,
     * a queued task closes the channel and the MemoryFile instead.
     */
    public synchronized void close() {
        if (closed)
            return;
        flushHandler.removeMessages(LOGGER_MSG);
        // closed is set before the final write is queued; the queued write checks it to close the
        // channel once it is done.
        closed = true;
        if (bufferedBytes > FLAG_ZERO) {
            if (memoryFile != null) {
                try {
                    final MemoryFile file = memoryFile;
                    final int length = bufferedBytes;
                    final LogContext logContext = this.logContext;
                    outputStream.flush();
                    enqueue(new Runnable() {
                        @Override
                        public void run() {
                            writeToChannel(file, length, logContext);
                        }
                    });
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (currentLogFile != null && currentLogFile.channel != null) {
                        try {
                            currentLogFile.channel.close();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                }
            });
        }

        // Nulling the stream and zeroing bufferedBytes keeps later flush paths from counting this
        // MemoryFile's bytes again.
        if (outputStream != null)
            try {
                outputStream.close();
                outputStream = null;
                bufferedBytes = FLAG_ZERO;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
    }

}
