package com.alibaba.doraemon.image.memory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds pooled byte buffers from a size, an array, an array prefix or a stream. It also builds
 * output streams, with or without an initial capacity.
 */
public interface PooledByteBufferFactory {

    /**
     * @param size the number of new bytes supplied
     */
    PooledByteBuffer newByteBuffer(int size);

    /**
     * @param bytes the bytes to wrap
     */
    PooledByteBuffer newByteBuffer(byte[] bytes);

    /**
     * @param bytes bytes to wrap
     * @param count the number of bytes to wrap
     */
    PooledByteBuffer newByteBuffer(byte[] bytes, int count);

    /**
     * @param inputStream the input stream to wrap into a pooled byte buffer
     */
    PooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException;

    /**
     * @param inputStream to wrap
     */
    PooledByteBuffer newByteBuffer(InputStream inputStream, int size) throws IOException;

    /**
     * Creates a PooledOutputStream
     */
    PooledOutputStream newOutputStream();

    /**
     * Creates a PooledOutputStream
     */
    PooledOutputStream newOutputStream(int initialCapacity);
}
