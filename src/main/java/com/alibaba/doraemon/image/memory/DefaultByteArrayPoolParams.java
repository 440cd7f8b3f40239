/*
 * Builds a fixed byte-array pool configuration from a size-to-count bucket table and two limits of
 * 2 MiB and 4 MiB passed to PoolParams.
 */
package com.alibaba.doraemon.image.memory;

import android.util.SparseIntArray;

public final class DefaultByteArrayPoolParams {
    public static PoolParams get() {
        // A new table is made on each call, so one caller's edits never reach another caller's
        // parameters.
        SparseIntArray defaultBuckets = new SparseIntArray();
        defaultBuckets.put(1024, 5);
        defaultBuckets.put(5120, 2);
        defaultBuckets.put(16384, 2);
        defaultBuckets.put(524288, 4);

        PoolParams params =
                new PoolParams(
                        2097152,
                        4194304,
                        defaultBuckets);
        return params;
    }
}
