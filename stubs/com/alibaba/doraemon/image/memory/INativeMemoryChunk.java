// Stand-in for the runtime kit's memory chunk contract: a fixed-size block that is read, written and copied by offset.
package com.alibaba.doraemon.image.memory;

public interface INativeMemoryChunk {
    INativeMemoryChunk reallyINativeMemoryChunk();

    void close();

    boolean isClosed();

    int getSize();

    boolean isAllocatedNative();

    int write(int offset, byte[] bytes, int bytesOffset, int count);

    int read(int offset, byte[] bytes, int bytesOffset, int count);

    byte read(int offset);

    void copy(int offset, INativeMemoryChunk other, int otherOffset, int count);

    int adjustByteCount(int offset, int count);

    void checkBounds(int offset, int length, int otherOffset, int count);
}
