/*
 * Implements a memory chunk over a plain Java byte array, with bounds-checked reads, writes and
 * copies to other chunks. Reads and writes clip the count to the space left after the offset, then
 * check bounds and copy with System.arraycopy. close drops the array and marks the chunk closed,
 * after which the accessors that check state reject calls; finalize closes a chunk that was left
 * open. Copying to a native chunk streams through a pooled 2048-byte buffer, while copying to
 * another Java chunk copies array to array.
 */
package com.alibaba.doraemon.image.memory;

import android.util.Log;

import com.alibaba.doraemon.utils.Preconditions;

/**
 * a  INativeMemoryChunk without reference to native memory address, just like java byte array
 * 
 */
final public class JavaMemoryChunkImpl implements INativeMemoryChunk {
    // 底层字节数组
    // the backing byte array of this chunk
    private byte[] mBytesPtr;

    // 字节数组长度
    // the size of the reference
    private int mSize;

    // 是否是关闭状态
    // status for if the native memory reference is close
    private boolean mClosed;

    public JavaMemoryChunkImpl(int size) {
        // A size of zero or less gives an empty chunk that starts closed, so every read or write
        // on it fails the closed check.
        if (size > 0) {
            mSize = size;
            mBytesPtr = new byte[size];
            mClosed = false;
        } else {
            mSize = 0;
            mBytesPtr = new byte[0];
            mClosed = true;
        }
    }

    /**
     * The no-argument form makes the same closed, empty chunk.
     */
    public JavaMemoryChunkImpl() {
        mSize = 0;
        mBytesPtr = new byte[0];
        mClosed = true;
    }

    /**
     * get INativeMemoryChunk
     */
    @Override
    public final INativeMemoryChunk reallyINativeMemoryChunk() {
        return this;
    }

    /**
     * close the native memory reference
     */
    @Override
    public final synchronized void close() {
        // A second close does nothing; mSize is kept, so getSize still reports the original length
        // after close.
        if (!mClosed) {
            mClosed = true;
            mBytesPtr = null;
        }
    }

    /**
     * get the native memory reference close status
     */
    @Override
    public final synchronized boolean isClosed() {
        return mClosed;
    }

    @Override
    public final int getSize() {
        return mSize;
    }

    @Override
    public final boolean isAllocatedNative() {
        return false;
    }

    @Override
    public final synchronized int write(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int byteCount) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());

        // Clips the count to the space left: with mSize 100, offset 90 and count 20, ten bytes are
        // copied and 10 is returned.
        byteCount = adjustByteCount(nativeMemoryOffset, byteCount);
        // Runs after clipping, so only an offset past the end, a negative count or index, or a
        // caller array that is too short still fails here.
        checkBounds(nativeMemoryOffset, byteArray.length, byteArrayOffset, byteCount);

        System.arraycopy(byteArray, byteArrayOffset, mBytesPtr, nativeMemoryOffset, byteCount);

        return byteCount;
    }

    @Override
    public final synchronized int read(int nativeMemoryOffset, byte[] byteArray, int byteArrayOffset, int byteCount) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());

        byteCount = adjustByteCount(nativeMemoryOffset, byteCount);
        checkBounds(nativeMemoryOffset, byteArray.length, byteArrayOffset, byteCount);

        System.arraycopy(mBytesPtr, nativeMemoryOffset, byteArray, byteArrayOffset, byteCount);

        return byteCount;
    }

    @Override
    public final synchronized byte read(int offset) {
        Preconditions.checkState(!isClosed());
        // Single-byte reads have no clipping, so any offset outside 0 to mSize-1 fails.
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(offset < mSize);
        return mBytesPtr[offset];
    }

    @Override
    public final void copy(int offset, INativeMemoryChunk toChunk, int toOffset, int byteCount) {
        // Returns without copying when the destination is null or this chunk is closed; a closed
        // destination still fails its own check below.
        if (toChunk == null || isClosed()) {
            return;
        }

        // Unwraps the destination so the type tests below see the actual chunk.
        toChunk = toChunk.reallyINativeMemoryChunk();
        // A destination that matches neither branch gets nothing copied.
        if (toChunk instanceof NativeMemoryChunkImpl) {
            Preconditions.checkState(!toChunk.isClosed());

            // Bounds are checked once up front, so the piecewise reads below never clip.
            checkBounds(offset, toChunk.getSize(), toOffset, byteCount);
            int readOffset = offset;
            int remain = byteCount;
            int writeOffset = toOffset;
            int currentBufferSize = 0;
            byte[] buffer = null;
            // Moves data in pieces of at most 2048 bytes; a 5000-byte copy runs as 2048, 2048 and
            // 904. Each read locks this chunk only for its own piece, not for the whole copy.
            while (remain > 0) {
                try {
                    if (buffer == null) {
                        buffer = com.alibaba.doraemon.utils.ByteArrayPool.getBuf(2048);
                    }
                    currentBufferSize = remain > 2048 ? 2048 : remain;

                    read(readOffset, buffer, 0, currentBufferSize);
                    toChunk.write(writeOffset, buffer, 0, currentBufferSize);

                    readOffset += currentBufferSize;
                    writeOffset += currentBufferSize;
                    remain -= currentBufferSize;
                } catch (Throwable e) {
                    // On failure the pooled buffer is returned before the error is rethrown; on
                    // success it is returned after the loop.
                    if (buffer != null) {
                        com.alibaba.doraemon.utils.ByteArrayPool.returnBuf(buffer);
                    }
                    throw e;
                }
            }
            if (buffer != null) {
                com.alibaba.doraemon.utils.ByteArrayPool.returnBuf(buffer);
            }
        } else if (toChunk instanceof JavaMemoryChunkImpl) {
            // A copy between two chunks that share one array is logged and then rejected.
            if (((JavaMemoryChunkImpl) toChunk).mBytesPtr == mBytesPtr) {
                Log.w("JavaMemoryChunkImpl", "Copying from JavaMemoryChunkImpl " + ((JavaMemoryChunkImpl) toChunk).hashCode() + " to JavaMemoryChunkImpl "
                        + hashCode() + " which share the same address " + mBytesPtr);
                Preconditions.checkArgument(false);
            }
            // Holds only this chunk's lock while it checks both chunks and copies.
            synchronized (this) {
                JavaMemoryChunkImpl dest = (JavaMemoryChunkImpl) toChunk;
                Preconditions.checkState(!isClosed());
                Preconditions.checkState(!dest.isClosed());

                checkBounds(offset, dest.mSize, toOffset, byteCount);
                System.arraycopy(mBytesPtr, offset, dest.mBytesPtr, toOffset, byteCount);
            }
        }
    }

    /**
     * adjust operation size to the range of [0, mSize - offset]
     *
     * @return the adjusted byte count
     */
    @Override
    public final int adjustByteCount(int offset, int byteCount) {
        // A negative remainder is floored at zero, so an offset past the end gives a count of 0; a
        // negative byteCount passes through unchanged.
        int remainingLength = Math.max(0, mSize - offset);
        return Math.min (remainingLength, byteCount);
    }

    /**
     * Check if offset and count are valid
     */
    @Override
    public final void checkBounds(int offset, int length, int idx, int count) {
        // length is the other buffer's size and idx the position in it; all values must be
        // non-negative and both ranges must fit.
        Preconditions.checkArgument(count >= 0 && offset >= 0 && idx >= 0
                && offset + count <= mSize && idx + count <= length);
    }

    @Override
    protected final void finalize() throws Throwable {
        // Only a chunk still open is logged and closed here.
        if (!isClosed()) {
            Log.w("JavaMemoryChunkImpl", "finalize: JavaMemoryChunkImpl " + Integer.toHexString(System.identityHashCode(this)) + " still active. Underlying address = " + mBytesPtr.hashCode());
            try {
                close();
            } finally {
                super.finalize();
            }
        }
    }
}
