/*
 * Default IHostEnvironment that forwards each query to DexposedUtil. The Dexposed check ignores
 * its Context and returns the cached device probe.
 */
package com.taobao.barrier.env;

import android.content.Context;

/**
 * 组件默认的特定环境支持实例
 *
 */
public final class HostEnvImpl implements IHostEnvironment {

    @Override
    public final boolean isDexposedSupported(Context context) {
        return DexposedUtil.isDeviceSupport();
    }

    @Override
    public final boolean isDalvikVm() {
        return DexposedUtil.isDalvikMode();
    }

    @Override
    public final boolean isArtVm() {
        return DexposedUtil.isARTMode();
    }
}
