/*
 * Static helpers for file storage: one makes sure a directory path exists on disk, the other
 * checks whether a document URI points at an existing file.
 */
package com.alibaba.android.utils.File;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class FileUtils {
    /**
     * Returns true if anything already exists at path, even a regular file; otherwise returns the
     * result of mkdirs, which creates any missing parents too.
     */
    public static boolean createDir(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }

        path.endsWith(File.separator);

        if (file.mkdirs()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFileUriExist(Context context, Uri docUri) {
        DocumentFile file = DocumentFile.fromSingleUri(context, docUri);
        if (file != null) {
            return file.exists();
        } else {
            return false;
        }
    }
}
