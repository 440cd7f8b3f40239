package com.taobao.phenix.bytes;

/**
 * a pooled buffer to reduce the number of buffer allocation
 */
public interface BytesPool {
    /**
     * a short buffer size
     */
    public static final int SHORT_BUFFER_SIZE = 8 * 1024;

    /**
     * common buffer size
     */
    public static final int COMMON_BUFFER_SIZE = 32 * 1024;

    /**
     * offer a buffer from the pool
     *
     * @param size size of the buffer
     * @return a buffer for the specified @param size
     */
    public byte[] offer(int size);

    /**
     * give the largest poolable buffer from the pool, this is like a special offer method
     *
     * @return a buffer, whose length is the same as the largest poolable size
     */
    public byte[] offerMaxAvailable();

    /**
     * give a buffer back to the pool, this buffer cannot be used again after giving back
     *
     * @param buffer a buffer not null
     */
    public void release(byte[] buffer);

    public void resize(int size);

    public void clear();
}
