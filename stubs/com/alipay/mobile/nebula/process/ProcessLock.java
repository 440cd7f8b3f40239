// Stand-in for the container's cross-process lock: an exclusive lock on a file of that name under the
// app's files folder, held from lock() until unlock().
package com.alipay.mobile.nebula.process;

import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class ProcessLock {
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public ProcessLock(String name) {
        file = new File(new File(H5Utils.getContext().getFilesDir(), "process_locks"), name + ".lock");
    }

    public void lock() {
        try {
            file.getParentFile().mkdirs();
            raf = new RandomAccessFile(file, "rw");
            lock = raf.getChannel().lock();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (raf != null) {
                raf.close();
            }
        } catch (IOException ignored) {
        } finally {
            lock = null;
            raf = null;
        }
    }

    public boolean isLocked() {
        return lock != null && lock.isValid();
    }
}
