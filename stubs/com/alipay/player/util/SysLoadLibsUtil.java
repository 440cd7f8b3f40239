// Stand-in for the player SDK's native-library loader: the platform's loader (no player library is shipped
// here, so a load fails and the caller logs it).
package com.alipay.player.util;

public final class SysLoadLibsUtil {
    private SysLoadLibsUtil() {
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
