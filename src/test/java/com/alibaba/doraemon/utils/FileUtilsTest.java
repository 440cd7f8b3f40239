/*
 * Writes a small text file in a JUnit temporary folder and compresses it twice. Both calls must
 * return the same sibling file, named with a .gz suffix.
 */
package com.alibaba.doraemon.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A file is compressed next to itself, again on each call. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compressingAFileASecondTimeStillGivesTheCompressedFile() throws Exception {
        File log = tmp.newFile("today.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("first line\nsecond line\n".getBytes("UTF-8"));
        out.close();
        File expected = new File(log.getAbsolutePath() + ".gz");

        assertEquals(expected, FileUtils.zipFile(log));
        // The .gz file already exists from the first call, and the second call must still return
        // that same path.
        assertEquals(expected, FileUtils.zipFile(log));
    }
}
