/*
 * Lends byte buffers from one shared GenericByteArrayPool that is created lazily. It falls back to
 * a plain new array when the pool is missing, cannot serve the requested size, or throws. getBuf
 * and returnBuf are synchronized on the class and both reach the pool through
 * getCommonByteArrayPool, which builds it only once Doraemon has a context.
 */
package com.alibaba.doraemon.utils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.DefaultByteArrayPoolParams;
import com.alibaba.doraemon.image.memory.GenericByteArrayPool;
import com.alibaba.doraemon.image.memory.MemoryTrimmableRegistry;
import com.alibaba.doraemon.image.memory.NoOpMemoryTrimmableRegistry;
import com.alibaba.doraemon.image.memory.NoOpPoolStatsTracker;

/**
 * 内存缓存管理
 * 
 */
public final class ByteArrayPool {
	/**
	 * Stays null until getCommonByteArrayPool runs while a context exists; after that it is reused
	 * for every call.
	 */
	private static com.alibaba.doraemon.image.memory.ByteArrayPool sCommonByteArrayPool;

	public static synchronized byte[] getBuf(int len) {
		byte[] result = null;
		try {
			// The cast relies on the pool being the GenericByteArrayPool built below.
			GenericByteArrayPool byteArrayPool = (GenericByteArrayPool) getCommonByteArrayPool(null);
			if (byteArrayPool != null && byteArrayPool.canAllocate(len)) {
				result = byteArrayPool.get(len);
			} else {
				result = new byte[len];
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any failure in the pool still yields a fresh array of the requested length, so
			// callers always get a buffer.
			result = new byte[len];
		}
		return result;
	}

	public static synchronized void returnBuf(byte[] buf) {
		if (buf != null) {
			com.alibaba.doraemon.image.memory.ByteArrayPool byteArrayPool = getCommonByteArrayPool(null);
			if (byteArrayPool != null) {
				byteArrayPool.release(buf);
			}
		}
	}

	/**
	 * Only the registry given on the first successful creation is used; later arguments are
	 * ignored. While Doraemon.getContext() is null this returns null, and the next call tries
	 * again.
	 */
	public static com.alibaba.doraemon.image.memory.ByteArrayPool getCommonByteArrayPool(MemoryTrimmableRegistry registry) {
		if (null == sCommonByteArrayPool) {
			if (Doraemon.getContext() != null) {
				if (null == registry) {
					registry = NoOpMemoryTrimmableRegistry.getInstance();
				}
				sCommonByteArrayPool = new GenericByteArrayPool(registry, DefaultByteArrayPoolParams.get(),
						NoOpPoolStatsTracker.getInstance());
			}
		}
		return sCommonByteArrayPool;
	}
}
