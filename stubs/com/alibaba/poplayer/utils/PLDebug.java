// Stand-in for the pop-layer SDK's debug switches: none is on, so no layer is forced to show before its page asks.
package com.alibaba.poplayer.utils;

import com.alibaba.poplayer.norm.IConfigItem;

public final class PLDebug {
    private PLDebug() {
    }

    public static boolean isForceDisplay(IConfigItem configItem) {
        return false;
    }
}
