package com.tmall.biz;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reading a safe-mode config stream. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeStreamProcessTest {
    @Test
    public void aCharacterAcrossTheReadBufferComesBackWhole() {
        // The first three-byte character starts one byte before the end of the first buffer.
        char[] padding = new char[2041];
        Arrays.fill(padding, ' ');
        byte[] config = ("{\"a\":\"" + new String(padding) + "安全模式\"}").getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(config, SafeModeStreamProcess.getInstance().read(new ByteArrayInputStream(config)));
    }
}
