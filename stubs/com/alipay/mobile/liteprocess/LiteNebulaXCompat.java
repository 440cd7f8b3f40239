// Stand-in for the lite-process record of mini-app starts: this build runs everything in the main process, so
// there is no lite process to record a start for.
package com.alipay.mobile.liteprocess;

import android.content.Intent;
import android.os.Bundle;

public final class LiteNebulaXCompat {
    private LiteNebulaXCompat() {
    }

    public static void recordAppStart(String appId, Bundle startParams, Intent startIntent) {
    }
}
