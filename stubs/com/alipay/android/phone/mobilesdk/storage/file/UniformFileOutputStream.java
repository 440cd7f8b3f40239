// Stand-in for the storage SDK's business-tagged file output stream: a plain file stream.
package com.alipay.android.phone.mobilesdk.storage.file;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UniformFileOutputStream extends FileOutputStream {
    public String bizType;

    public UniformFileOutputStream(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public UniformFileOutputStream(FileDescriptor fd) {
        super(fd);
    }

    public UniformFileOutputStream(String path, boolean append) throws FileNotFoundException {
        super(path, append);
    }
}
