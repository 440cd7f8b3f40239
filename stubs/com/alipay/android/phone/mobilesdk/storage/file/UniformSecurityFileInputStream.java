// Stand-in for the storage SDK's encrypted file input stream. No security module here: the file is
// read as it is.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UniformSecurityFileInputStream extends FileInputStream {
    public String bizType;

    public UniformSecurityFileInputStream(File file, ContextWrapper contextWrapper) throws FileNotFoundException {
        super(file);
    }
}
