// Stand-in for the mini-app kernel's cross-process lock: a file lock on a named file in the app's files
// folder. tryLock gives the lock when it was taken and null when another holder has it.
package com.alibaba.ariver.kernel.common.io;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class ProcessLock {
    private final File file;
    private FileChannel channel;
    private FileLock lock;

    public ProcessLock(String name) {
        File dir = new File(ProcessUtils.getContext().getFilesDir(), "process_locks");
        dir.mkdirs();
        file = new File(dir, name + ".lock");
    }

    public synchronized ProcessLock tryLock() {
        try {
            channel = new RandomAccessFile(file, "rw").getChannel();
            lock = channel.tryLock();
        } catch (IOException | OverlappingFileLockException e) {
            lock = null;
        }
        if (lock == null) {
            closeChannel();
            return null;
        }
        return this;
    }

    public synchronized void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (IOException ignored) {
            // the channel is closed below either way
        }
        lock = null;
        closeChannel();
    }

    private void closeChannel() {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
        channel = null;
    }
}
