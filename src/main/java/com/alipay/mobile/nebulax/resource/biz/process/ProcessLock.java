package com.alipay.mobile.nebulax.resource.biz.process;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A lock between processes on one file: it holds the file lock of "<file>.lock" beside it, so two
 * processes installing the same shared package do not unpack it at once.
 */
public class ProcessLock {
    private static final String TAG = "NebulaX.AriverRes:ProcessLock";

    private final File lockFile;
    private RandomAccessFile raf;
    private FileLock fileLock;

    public ProcessLock(File file) {
        this.lockFile = new File(file.getAbsolutePath() + ".lock");
    }

    public synchronized void lock() {
        try {
            File parent = lockFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            raf = new RandomAccessFile(lockFile, "rw");
            FileChannel channel = raf.getChannel();
            fileLock = channel.lock();
        } catch (Exception e) {
            RVLogger.e(TAG, "lock " + lockFile + " failed", e);
        }
    }

    public synchronized void unlock() {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "unlock " + lockFile + " failed", e);
        } finally {
            fileLock = null;
            raf = null;
        }
    }
}
