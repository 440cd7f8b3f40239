// Stand-in for the native player's profile (the native engine is absent): the system-player switch, and the
// init that would load the engine with the client id (nothing to load here).
package com.alipay.nativeplayer;

import android.content.Context;

public final class Profile {
    public static boolean USE_SYSTEM_PLAYER = false;

    private Profile() {
    }

    public static void initProfile(String playerName, String clientId, Context context) {
    }

    /** Whether the DRM library is loaded too (no DRM here). */
    public static boolean isLoadChinaDrm = false;
}
