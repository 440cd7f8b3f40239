// Stand-in for the runtime kit's native-backed memory chunk: the block lives outside the Java heap in a direct buffer.
package com.alibaba.doraemon.image.memory;

import java.nio.ByteBuffer;

public class NativeMemoryChunkImpl implements INativeMemoryChunk {
    private ByteBuffer buffer;
    private final int size;

    public NativeMemoryChunkImpl() {
        this(0);
    }

    public NativeMemoryChunkImpl(int size) {
        this.size = Math.max(0, size);
        this.buffer = size > 0 ? ByteBuffer.allocateDirect(size) : null;
    }

    @Override
    public INativeMemoryChunk reallyINativeMemoryChunk() {
        return this;
    }

    @Override
    public synchronized void close() {
        buffer = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return buffer == null;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public boolean isAllocatedNative() {
        return true;
    }

    @Override
    public synchronized int write(int offset, byte[] bytes, int bytesOffset, int count) {
        if (isClosed()) {
            throw new IllegalStateException("closed");
        }
        count = adjustByteCount(offset, count);
        checkBounds(offset, bytes.length, bytesOffset, count);
        ByteBuffer b = buffer.duplicate();
        b.position(offset);
        b.put(bytes, bytesOffset, count);
        return count;
    }

    @Override
    public synchronized int read(int offset, byte[] bytes, int bytesOffset, int count) {
        if (isClosed()) {
            throw new IllegalStateException("closed");
        }
        count = adjustByteCount(offset, count);
        checkBounds(offset, bytes.length, bytesOffset, count);
        ByteBuffer b = buffer.duplicate();
        b.position(offset);
        b.get(bytes, bytesOffset, count);
        return count;
    }

    @Override
    public synchronized byte read(int offset) {
        if (isClosed()) {
            throw new IllegalStateException("closed");
        }
        if (offset < 0 || offset >= size) {
            throw new IllegalArgumentException("offset " + offset);
        }
        return buffer.get(offset);
    }

    @Override
    public void copy(int offset, INativeMemoryChunk other, int otherOffset, int count) {
        byte[] tmp = new byte[adjustByteCount(offset, count)];
        int n = read(offset, tmp, 0, tmp.length);
        other.reallyINativeMemoryChunk().write(otherOffset, tmp, 0, n);
    }

    @Override
    public int adjustByteCount(int offset, int count) {
        return Math.min(Math.max(0, size - offset), count);
    }

    @Override
    public void checkBounds(int offset, int length, int otherOffset, int count) {
        if (count < 0 || offset < 0 || otherOffset < 0 || offset + count > size || otherOffset + count > length) {
            throw new IllegalArgumentException("bounds");
        }
    }
}
