// Stand-in for the runtime kit's memory pool registry: no pools are registered here; setting it up does nothing.
package com.alibaba.doraemon.image.memory;

import android.content.Context;

public class PoolRegistry {
    private static final PoolRegistry INSTANCE = new PoolRegistry();

    public static PoolRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
