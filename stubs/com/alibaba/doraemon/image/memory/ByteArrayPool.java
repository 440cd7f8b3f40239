// Stand-in for the runtime kit's ByteArrayPool: lends byte arrays and takes them back.
package com.alibaba.doraemon.image.memory;

public interface ByteArrayPool {
    byte[] get(int size);

    void release(byte[] value);
}
