// Stand-in for the H5 container's web-engine start policy of a lite process: no lite process and no
// separate web engine start here, so there is nothing to skip.
package com.alipay.mobile.nebulacore.api;

import android.content.Context;

public final class UCInitPolicy {
    private UCInitPolicy() {
    }

    public static void saveUCInitSkipPolicy(Context context, int lpid) {
    }
}
