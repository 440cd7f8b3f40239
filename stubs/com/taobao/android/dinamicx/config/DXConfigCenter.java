// Stand-in for the DinamicX engine's remote switches (com.taobao.android.dinamicx.config): no config server; a user key is
// whitelisted when it is in DXElderCenter's list; the image fixes are off.
package com.taobao.android.dinamicx.config;

import com.taobao.android.dinamicx.DXElderCenter;

public class DXConfigCenter {
    public static boolean isInWhitelistUsers(String key) {
        return DXElderCenter.whitelistUsers != null && DXElderCenter.whitelistUsers.contains(key);
    }

    public static boolean isOpenFixImageApiSequence() {
        return false;
    }

    public static boolean isOpenFixImageCorner() {
        return false;
    }
}
