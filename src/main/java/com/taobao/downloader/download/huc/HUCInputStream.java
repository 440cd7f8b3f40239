/*
 * Buffers a response stream with Config.BUFFER_SIZE bytes and reads it in chunks of at most that
 * size.
 */
package com.taobao.downloader.download.huc;

import com.taobao.downloader.download.protocol.Config;
import com.taobao.downloader.download.protocol.DLInputStream;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * HttpUrlConnection
 */
public final class HUCInputStream implements DLInputStream {

    private InputStream inputStream;

    public HUCInputStream(InputStream inputStream) {
        this.inputStream = new BufferedInputStream(inputStream, Config.BUFFER_SIZE);
    }

    @Override
    public final int read(byte[] b) throws Exception {
        // Fills b from offset 0 with up to BUFFER_SIZE bytes, so b must hold at least BUFFER_SIZE
        // bytes; returns -1 at end of stream.
        return inputStream.read(b, 0, Config.BUFFER_SIZE);
    }

    @Override
    public final void close() throws Exception {
        inputStream.close();
    }

}
