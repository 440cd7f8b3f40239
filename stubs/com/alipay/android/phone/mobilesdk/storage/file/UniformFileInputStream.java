// Stand-in for the storage SDK's business-tagged file input stream: a plain file stream.
package com.alipay.android.phone.mobilesdk.storage.file;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UniformFileInputStream extends FileInputStream {
    public String bizType;

    public UniformFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public UniformFileInputStream(FileDescriptor fd) {
        super(fd);
    }

    public UniformFileInputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
