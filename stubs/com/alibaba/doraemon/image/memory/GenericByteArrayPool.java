// Stand-in for the runtime kit's GenericByteArrayPool: byte arrays in buckets of the sizes the pool parameters name; a returned array is kept for reuse while its bucket has room and the pool stays under its soft cap; trimming drops the kept arrays.
package com.alibaba.doraemon.image.memory;

import android.util.SparseIntArray;

import java.util.ArrayDeque;
import java.util.TreeMap;

public class GenericByteArrayPool implements ByteArrayPool, MemoryTrimmable {
    private final PoolParams params;
    private final TreeMap<Integer, ArrayDeque<byte[]>> free = new TreeMap<>();
    private final TreeMap<Integer, Integer> maxFree = new TreeMap<>();
    private int inUseBytes;
    private int freeBytes;

    public GenericByteArrayPool(MemoryTrimmableRegistry registry, PoolParams params, NoOpPoolStatsTracker tracker) {
        this.params = params;
        SparseIntArray sizes = params.bucketSizes;
        if (sizes != null) {
            for (int i = 0; i < sizes.size(); i++) {
                free.put(sizes.keyAt(i), new ArrayDeque<byte[]>());
                maxFree.put(sizes.keyAt(i), sizes.valueAt(i));
            }
        }
        registry.registerMemoryTrimmable(this);
    }

    private int bucketSize(int size) {
        Integer key = free.ceilingKey(size);
        return key == null ? size : key;
    }

    /** Whether lending an array of this size keeps the pool under its hard cap. */
    public synchronized boolean canAllocate(int size) {
        return inUseBytes + freeBytes + bucketSize(size) <= params.maxSizeHardCap;
    }

    @Override
    public synchronized byte[] get(int size) {
        int bucket = bucketSize(size);
        ArrayDeque<byte[]> queue = free.get(bucket);
        byte[] value = queue == null ? null : queue.pollFirst();
        if (value != null) {
            freeBytes -= value.length;
        } else {
            value = new byte[bucket];
        }
        inUseBytes += value.length;
        return value;
    }

    @Override
    public synchronized void release(byte[] value) {
        inUseBytes = Math.max(0, inUseBytes - value.length);
        ArrayDeque<byte[]> queue = free.get(value.length);
        if (queue != null && queue.size() < maxFree.get(value.length)
                && inUseBytes + freeBytes + value.length <= params.maxSizeSoftCap) {
            queue.addLast(value);
            freeBytes += value.length;
        }
    }

    @Override
    public synchronized void trim(MemoryTrimType trimType) {
        for (ArrayDeque<byte[]> queue : free.values()) {
            queue.clear();
        }
        freeBytes = 0;
    }
}
