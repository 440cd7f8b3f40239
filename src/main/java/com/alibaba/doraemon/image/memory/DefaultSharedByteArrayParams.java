/*
 * Returns parameters for shared byte arrays through the five-argument PoolParams constructor, with
 * no bucket table and fixed 4 MiB and 512 KiB values.
 */
package com.alibaba.doraemon.image.memory;

public final class DefaultSharedByteArrayParams {
    public static PoolParams get() {
        PoolParams params =
                new PoolParams(
                        4194304,
                        4194304,
                        null,
                        524288,
                        4194304);
        return params;
    }
}
