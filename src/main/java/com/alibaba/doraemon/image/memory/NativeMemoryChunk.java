/*
 * Picks a backing memory chunk when each instance is built and forwards most interface calls to
 * it. The static initializer tries to load the "ddmemchunk" native library once and records the
 * result in the shared nativeLoaded flag. Every instance then uses NativeMemoryChunkImpl if the
 * library loaded, or JavaMemoryChunkImpl if it did not. Public static wrappers expose the private
 * native functions (allocate, free, copy to or from byte arrays, memcpy, read one byte) to other
 * classes in the package.
 */
package com.alibaba.doraemon.image.memory;

public class NativeMemoryChunk implements INativeMemoryChunk {

    static {
        // Catching Throwable means an UnsatisfiedLinkError or SecurityException from a missing or
        // failing library only leaves load false, rather than failing class initialization.
        boolean load = true;
        try {
            System.loadLibrary("ddmemchunk");
        } catch (Throwable t) {
            load = false;
        }
        // Assigned once, after the try, so the flag holds the load outcome whichever branch ran.
        nativeLoaded = load;
    }

    private static final String TAG = "NativeMemoryChunk";
    // No initializer here: one would run after the static block above and overwrite its result
    private static boolean nativeLoaded;

    /**
     * Every constructor sets this before returning; all forwarding below goes to it.
     */
    private INativeMemoryChunk delegate;

    public NativeMemoryChunk() {
        delegate = null;

        if (NativeMemoryChunk.nativeLoaded) {
            delegate = new NativeMemoryChunkImpl();
        } else {
            delegate = new JavaMemoryChunkImpl();
        }
    }

    public NativeMemoryChunk(int size) {
        delegate = null;

        if (NativeMemoryChunk.nativeLoaded) {
            delegate = new NativeMemoryChunkImpl(size);
        } else {
            delegate = new JavaMemoryChunkImpl(size);
        }
    }

    /**
     * When forceByteArrayMemoryChunk is true, the Java implementation is used even if the library
     * loaded. For example, (1024, true) always builds JavaMemoryChunkImpl(1024). With false it
     * behaves like the single-argument constructor.
     */
    public NativeMemoryChunk(int size, boolean forceByteArrayMemoryChunk) {
        delegate = null;

        if (forceByteArrayMemoryChunk) {
            delegate = new JavaMemoryChunkImpl(size);
        } else {
            if (NativeMemoryChunk.nativeLoaded) {
                delegate = new NativeMemoryChunkImpl(size);
            } else {
                delegate = new JavaMemoryChunkImpl(size);
            }
        }
    }

    /**
     * Returns the backing implementation rather than this wrapper.
     */
    @Override
    public INativeMemoryChunk reallyINativeMemoryChunk() {
        return delegate;
    }

    /**
     * The wrapper has no resources of its own, so closing it only closes the delegate.
     */
    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public boolean isClosed() {
        if (delegate != null) {
            return delegate.isClosed();
        } else {
            return true;
        }
    }

    @Override
    public int getSize() {
        if (delegate != null) {
            return delegate.getSize();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isAllocatedNative() {
        if (delegate != null) {
            return delegate.isAllocatedNative();
        } else {
            return false;
        }
    }

    @Override
    public int adjustByteCount(int offset, int byteCount) {
        return 0;
    }

    @Override
    public void checkBounds(int offset, int length, int writeOffset, int byteCount) {
        // Nothing to see here
    }

    @Override
    public int write(int offset, byte[] bytes, int byteCount, int length) {
        if (delegate != null) {
            return delegate.write(offset, bytes, byteCount, length);
        } else {
            return 0;
        }
    }

    @Override
    public int read(int offset, byte[] bytes, int byteCount, int length) {
        if (delegate != null) {
            return delegate.read(offset, bytes, byteCount, length);
        } else {
            return 0;
        }
    }

    @Override
    public byte read(int offset) {
        if (delegate != null) {
            return delegate.read(offset);
        } else {
            return 0;
        }
    }

    /**
     * other is passed on as given; it is not unwrapped through reallyINativeMemoryChunk.
     */
    @Override
    public void copy(int offset, INativeMemoryChunk other, int otherOffset, int size) {
        if (delegate != null) {
            delegate.copy(offset, other, otherOffset, size);
        }
    }

    /**
     * Each native method is private, so these wrappers are the only route to it from outside. If
     * nativeLoaded is false, calling any of them throws UnsatisfiedLinkError.
     */
    public static long nativeAllocateWrapper(int size) {
        return nativeAllocate(size);
    }

    public static void nativeFreeWrapper(long src) {
        nativeFree(src);
    }

    public static void nativeCopyToByteArrayWrapper(long src, byte[] dest, int destOffset, int byteCount) {
        nativeCopyToByteArray(src, dest, destOffset, byteCount);
    }

    public static void nativeCopyFromByteArrayWrapper(long dest, byte[] src, int srcOffset, int byteCount) {
        nativeCopyFromByteArray(dest, src, srcOffset, byteCount);
    }

    public static void nativeMemcpyWrapper(long dest, long src, int size) {
        nativeMemcpy(dest, src, size);
    }

    /**
     * Reads a single byte at a raw native address.
     */
    public static byte nativeReadByteWrapper(long addr) {
        return nativeReadByte(addr);
    }

    private static native long nativeAllocate(int size);

    private static native void nativeFree(long address);

    private static native void nativeCopyToByteArray(long src, byte[] dest, int destOffset, int byteCount);

    private static native void nativeCopyFromByteArray(long dest, byte[] src, int srcOffset, int byteCount);

    private static native void nativeMemcpy(long dest, long src, int size);

    private static native byte nativeReadByte(long address);

}
