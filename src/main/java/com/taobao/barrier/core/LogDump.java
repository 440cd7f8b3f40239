/*
 * Writes dump strings to the file named by the hurdle.dump_file property on a dedicated
 * lowest-priority handler thread, so callers only enqueue. init builds the single instance that
 * getInstance returns. When the property is empty or the file cannot be prepared, no handler
 * exists and dump silently does nothing. dump charges each string's character length to a shared
 * usage counter and drops strings that would exceed the cap; the handler thread refunds that
 * length as it writes each line. Flush and close are separate message codes handled on the same
 * thread, so they run after every write queued before them.
 */
package com.taobao.barrier.core;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * control a dump writer, this is not designed to be a full functional log dumper, rather just a extra device.
 * dumping services are only responsible for two things: 1. maintain a buffered writer action queue, will ignore
 * request if full; 2. write to file as what's in the queue.
 */
final class LogDump {
    private static LogDump sInstance;

    /**
     * Always replaces sInstance, even when the property is null or empty; the instance is then
     * inert, so getInstance never returns null once init has run.
     */
    public static void init() {
        final String dumpFile = BarrierManager.getStringProperty("hurdle.dump_file");
        if (dumpFile != null && dumpFile.length() > 0) {
            Log.d(BarrierManager.TAG, String.format("hurdle dump file is %s", dumpFile));
        }
        sInstance = new LogDump(dumpFile);
    }

    public static LogDump getInstance() {
        return sInstance;
    }

    // hard: 512KB
    private static final long MAX_MEM_USAGE = 512 * 1024;
    /**
     * Characters queued but not yet written, raised by dump on the caller's thread and lowered by
     * the handler thread.
     */
    private volatile long mCurrentMemoryUsage;
    private BufferedWriter mBufferedWriter;
    private HandlerThread mHandlerThread;
    private volatile Handler mHandler;
    // count of failed writes, writing stops after too many of them
    private int mFailedTimes;

    /**
     * An existing file is deleted and recreated, so each run starts the dump empty. On an
     * IOException mBufferedWriter stays null and the thread and handler are never created, which
     * keeps mHandler null and dump a no-op.
     */
    private LogDump(String dumpFile) {
        if (dumpFile == null || dumpFile.length() <= 0) {
            return;
        }
        try {
            File df = new File(dumpFile);
            File dir = df.getParentFile();
            if (dir != null && !dir.exists()) {
                final boolean mkdirsResult = dir.mkdirs();
                Log.d(BarrierManager.TAG, String.format("creation of dump file dir %s result: %s",
                        dir.getAbsolutePath(), mkdirsResult));
            }
            if (df.exists()) {
                df.delete();
            }
            if (!df.exists()) {
                df.createNewFile();
            }
            FileWriter fw = new FileWriter(df);
            mBufferedWriter = new BufferedWriter(fw);
        } catch (IOException e) {
            Log.w(BarrierManager.TAG, String.format("the file %s cannot used for dump, dumping will not work", dumpFile), e);
            mBufferedWriter = null;
            return;
        }
        mHandlerThread = new HandlerThread("HurdleDump", Process.THREAD_PRIORITY_LOWEST);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100: {
                        // stop writing after too many failures
                        if (mFailedTimes > 30) {
                            // More than 30 failed writes or flushes, that is from the 31st failure
                            // onward, make every later write message a no-op; the refund below is
                            // skipped too.
                            break;
                        }

                        String logStr = (String) msg.obj;
                        if (logStr != null) {
                            // The refund happens before the write, and even when the write then
                            // fails; it is clamped at zero so the counter cannot go negative.
                            mCurrentMemoryUsage -= logStr.length();
                            if (mCurrentMemoryUsage < 0) {
                                mCurrentMemoryUsage = 0;
                            }
                            if (mBufferedWriter != null) {
                                try {
                                    mBufferedWriter.write(logStr);
                                    mBufferedWriter.newLine();
                                } catch (IOException e) {
                                    Log.w(BarrierManager.TAG, "unable to write to dump file", e);
                                    mFailedTimes++;
                                }
                            }
                        }
                        break;
                    }
                    case 101: {
                        if (mBufferedWriter != null) {
                            try {
                                mBufferedWriter.flush();
                            } catch (IOException e) {
                                Log.w(BarrierManager.TAG, "unable to flush to dump file", e);
                                mFailedTimes++;
                            }
                        }
                        break;
                    }
                    // Closing also stops the looper (quitSafely on API 18 and later lets
                    // already-due messages finish) and nulls mHandler, after which dump enqueues
                    // nothing.
                    case 102: {
                        if (mBufferedWriter != null) {
                            try {
                                mBufferedWriter.close();
                            } catch (IOException e) {
                                Log.w(BarrierManager.TAG, "error in closing dumping writer", e);
                            }
                            mBufferedWriter = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mHandlerThread.quitSafely();
                            } else {
                                mHandlerThread.quit();
                            }
                            mFailedTimes = 0;
                            mHandler = null;
                        }
                        break;
                    }
                }
            }
        };
    }

    public final void dump(String logStr) {
        if (mHandler != null) {
            int msgSize = logStr.length();
            // Example: with 524,000 characters pending, a 300-character string makes 524,300,
            // above the 524,288 cap, so it is dropped. The cap counts chars, not bytes.
            if (mCurrentMemoryUsage + msgSize > MAX_MEM_USAGE) {
                Log.d(BarrierManager.TAG, "LogDump queue is full, ignoring dumping requests");
                return;
            }
            mCurrentMemoryUsage += msgSize;
            Message msg = mHandler.obtainMessage();
            msg.what = 100;
            msg.obj = logStr;
            mHandler.sendMessage(msg);
        }
    }
}
