/*
 * Stream helpers that read an InputStream fully into a String or a byte array, and close any
 * Closeable. IOExceptions from reading or closing are logged, not rethrown, except in the
 * byte-array reader.
 */
package com.ali.user.mobile.core.util;

import com.ali.user.mobile.core.log.AliUserLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {
    /**
     * 输入流转换为字符串
     * 
     * @param ist
     **/
    public static String convertStreamToString(InputStream ist) {
        // No charset is passed, so the bytes are decoded with the platform default charset.
        BufferedReader bReader = new BufferedReader(new InputStreamReader(ist));
        StringBuilder sBuilder = new StringBuilder();
        String line = null;
        try {
            // readLine strips line terminators and nothing is added back, so "a\nb" comes out as
            // "ab".
            while ((line = bReader.readLine()) != null) {
                sBuilder.append(line);
            }
        } catch (IOException e) {
            AliUserLog.e("IOUtil", "", e);
        } finally {
            try {
                // The stream is closed even after a read error, and whatever text was read up to
                // that point is still returned.
                ist.close();
            } catch (IOException e) {
                AliUserLog.e("IOUtil", "", e);
            }
        }
        return sBuilder.toString();
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AliUserLog.e("IOUtil", "", e);
            }
        }
    }

    /**
     * Reads one byte per call until read returns -1 and lets read errors reach the caller. Unlike
     * convertStreamToString, it does not close the input stream.
     */
    public static byte[] InputStreamToByte(InputStream iStrm) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = iStrm.read()) != -1) {
            bytestream.write(ch);
        }

        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }
}
