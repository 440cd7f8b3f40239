// Stand-in for the second update test kit's file helpers (com.tmall.update.test.JsBridge): write a text file, delete a
// folder with its contents.
package com.tmall.update.test;

import com.taobao.update.test.TestFileUtils;

import java.io.File;

public class JsBridge {
    public static void writeFile(String text, File file) {
        TestFileUtils.writeFile(text, file);
    }

    public static void deleteDir(File dir) {
        TestFileUtils.deleteDir(dir);
    }
}
