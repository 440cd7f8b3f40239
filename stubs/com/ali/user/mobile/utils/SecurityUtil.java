// Stand-in for the login SDK's anti-trojan scan (com.ali.user.mobile.utils.SecurityUtil): no security SDK on this
// device, so no scan starts.
package com.ali.user.mobile.utils;

import android.content.Context;

public class SecurityUtil {
    public static void startAntiTrojan(String account, Context context) {
    }
}
