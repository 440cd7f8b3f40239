/*
 * Sets up logging through the app's initializer if that has not happened yet, writes log records,
 * then reads back the files the log SDK produces. Each file starts with five header bytes: the
 * ASCII text TLOG and a byte of 4. After the header come blocks, each holding a length, a 16-byte
 * IV and AES/CBC ciphertext under a key derived by MD5, and read() reverses this encoding. The
 * tests check the main log's line format and that info lines are left out, the assist file written
 * for a kind F record, and eviction in the memory cache when two large records exceed its size.
 */
package com.taobao.tao.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.aliyun.launcher.CloudTLogInitializer;
import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.file.LogCache;
import com.taobao.tao.log.profession.ProfessionLogCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The app's TLog set-up and its log calls reach the SDK's file log: sealed blocks of formatted lines. */
@RunWith(RobolectricTestRunner.class)
public class TLogFileLogTest {

    /** Flushes until the log file holds a block; returns the file's lines. */
    private static String flushedLines() throws Exception {
        File dir = new File(TLogInitializer.getPath());
        // Up to 50 rounds of flush-and-wait, 100 ms apart, about five seconds in all. The file and
        // the flush flag are checked again after each wait.
        for (int i = 0; i < 50; i++) {
            LogCache.getInstance().flushBuffer();
            Thread.sleep(100);
            File[] files = dir.listFiles((d, n) -> n.endsWith(".tlog"));
            // Requires exactly one .tlog file, larger than its 5 header bytes, and a last flush
            // reported as TRUE. Comparing against Boolean.TRUE also treats a null flag as not
            // flushed.
            if (files != null && files.length == 1 && files[0].length() > 5
                    && Boolean.TRUE.equals(LogFileUploadManager.getInstances(null).getLastFlush())) {
                return read(files[0]);
            }
        }
        // Null after all rounds; the caller asserts that it is not null.
        return null;
    }

    private static String read(File file) throws Exception {
        // The AES key is the 16-byte MD5 digest of the key string, which gives AES-128.
        byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_TLOG_SECURITY_KEY".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[5];
            in.readFully(header);
            assertEquals("TLOG", new String(header, 0, 4, StandardCharsets.US_ASCII));
            // The fifth header byte must be 4.
            assertEquals(4, header[4]);
            while (in.available() > 0) {
                // Each block starts with a big-endian int length, as DataInputStream reads it,
                // followed by that many bytes.
                byte[] block = new byte[in.readInt()];
                in.readFully(block);
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The first 16 bytes of each block are its IV, so the cipher is set up again for
                // every block.
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(block, 16)));
                // Decrypts the bytes after the IV and appends the plain text, joining blocks in
                // file order.
                text.write(c.doFinal(block, 16, block.length - 16));
            }
        }
        return text.toString("UTF-8");
    }

    @Test
    public void errorsLoggedAfterTheAppSetsUpTLogAreWrittenToItsFileAndInfoIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Guarded because the initialized state carries over from one test to the next.
        if (!TLogInitializer.isInitialized()) {
            CloudTLogInitializer.init(app, Application.getProcessName());
        }
        assertTrue(TLogInitializer.isInitialized());

        // Logged before the error but expected to be absent from the file.
        TLog.logi("Console", "list", "page opened");
        TLog.loge("Console", "list", "request failed: 500");

        String lines = flushedLines();
        assertNotNull(lines);
        // Exactly one line: level E, a timestamp, L, two null fields, module and tag joined by a
        // dot, then the message. The info line must be missing.
        assertTrue(lines, lines.matches("E\\|\\d+\\|L\\|null,null\\|Console\\.list\\|request failed: 500\n"));
    }

    @Test
    public void anAssistRecordOfKindFIsWrittenAtOnceToTheDaysAssistFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!TLogInitializer.isInitialized()) {
            CloudTLogInitializer.init(app, Application.getProcessName());
        }
        TLogEntity entity = new TLogEntity();
        entity.logLevel = LogLevel.W;
        entity.timestamp = 1700000000000L;
        entity.type = "F";
        entity.tag = "Page";
        entity.format = "%s took %d ms";
        entity.content = new Object[]{"console", 420};
        // The length is set by hand, and the record goes to the assist kind without any flush
        // call.
        entity.length = 20;
        LogCache.getInstance().put(entity, "assist");

        // The file name carries the current day as TLogUtils.getDate() gives it.
        File assist = new File(TLogInitializer.getAssistPath(), "assist_data_" + TLogUtils.getDate() + ".tlog");
        // Waits up to about five seconds for more than the 5 header bytes.
        for (int i = 0; i < 50 && assist.length() <= 5; i++) {
            Thread.sleep(100);
        }
        // The format and its arguments expand to console took 420 ms, and the timestamp is written
        // exactly as given.
        assertEquals("W|1700000000000|F|null,null|Page|console took 420 ms\n", read(assist));
    }

    @Test
    public void aMemoryRecordPastTheCacheSizeEvictsTheOlderOneAndIsWrittenToItsOwnFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!TLogInitializer.isInitialized()) {
            CloudTLogInitializer.init(app, Application.getProcessName());
        }
        ProfessionLogCache cache = ProfessionLogCache.getInstance();
        for (String page : new String[]{"home", "detail"}) {
            TLogEntity entity = new TLogEntity();
            entity.logLevel = LogLevel.I;
            entity.timestamp = 1700000000000L;
            entity.type = "D";
            entity.tag = "Memory";
            entity.content = new Object[]{page};
            // Each record claims 200 KB, so the second one pushes out the first, home.
            entity.length = 200 * 1024;
            cache.put(entity);
        }
        // The flush must report true before the folder is listed.
        assertTrue(cache.flushBuffer());

        File[] files = new File(TLogInitializer.getExtDataPath()).listFiles((d, n) -> n.startsWith("memory_data"));
        assertNotNull(files);
        // Exactly one memory file exists, and it holds only the detail record.
        assertEquals(1, files.length);
        assertEquals("I|1700000000000|D|null,null|Memory|detail\n", read(files[0]));
    }
}
