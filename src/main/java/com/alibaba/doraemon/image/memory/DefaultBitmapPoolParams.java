/*
 * Builds bitmap pool parameters whose cap scales with the VM's maximum heap and whose bucket table
 * is empty.
 */
package com.alibaba.doraemon.image.memory;

import android.util.SparseIntArray;

public final class DefaultBitmapPoolParams {
    private static final SparseIntArray DEFAULT_BUCKETS;
    
    static {
        DEFAULT_BUCKETS = new SparseIntArray(0);
    }
    
    public static PoolParams get() {
        // maxMemory returns a long, so it is clamped to Integer.MAX_VALUE before the int cast.
        int maxHeapSize = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        // Heaps up to 16 MiB get half the heap and larger ones get three quarters, dividing before
        // multiplying; a 256 MiB heap gives 192 MiB.
        int maxSizeHardCap = (maxHeapSize <= 0x1000000) ? (maxHeapSize / 2) : (maxHeapSize / 4 * 3);
        // Sets a 4 MiB floor, so a 4 MiB heap gets 4 MiB rather than 2 MiB.
        if (maxSizeHardCap < 4194304) {
            maxSizeHardCap = 4194304;
        }

        PoolParams params =
                new PoolParams(
                        0,
                        maxSizeHardCap,
                        DEFAULT_BUCKETS);
        return params;
    }
}
