// Stand-in for the runtime kit's memory-pool parameters (missing from the tree).
package com.alibaba.doraemon.image.memory;

import android.util.SparseIntArray;

public class PoolParams {
    public final int maxSizeSoftCap;
    public final int maxSizeHardCap;
    public final SparseIntArray bucketSizes;
    public final int minBucketSize;
    public final int maxBucketSize;

    public PoolParams(int maxSizeSoftCap, int maxSizeHardCap, SparseIntArray bucketSizes) {
        this(maxSizeSoftCap, maxSizeHardCap, bucketSizes, 0, Integer.MAX_VALUE);
    }

    public PoolParams(int maxSizeSoftCap, int maxSizeHardCap, SparseIntArray bucketSizes, int minBucketSize, int maxBucketSize) {
        if (maxSizeSoftCap < 0 || maxSizeHardCap < maxSizeSoftCap) {
            throw new IllegalArgumentException("pool caps");
        }
        this.maxSizeSoftCap = maxSizeSoftCap;
        this.maxSizeHardCap = maxSizeHardCap;
        this.bucketSizes = bucketSizes;
        this.minBucketSize = minBucketSize;
        this.maxBucketSize = maxBucketSize;
    }
}
