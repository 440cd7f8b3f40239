// Stand-in for the storage SDK's encrypted file output stream. No security module here: the bytes
// are written as they are.
package com.alipay.android.phone.mobilesdk.storage.file;

import android.content.ContextWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UniformSecurityFileOutputStream extends FileOutputStream {
    public String bizType;

    public UniformSecurityFileOutputStream(File file, ContextWrapper contextWrapper) throws FileNotFoundException {
        super(file);
    }
}
