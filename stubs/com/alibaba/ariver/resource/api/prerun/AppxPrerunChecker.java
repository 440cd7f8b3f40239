// Stand-in for the mini-app resource layer's pre-run check: no app framework is pre-run here, so no
// pre-run start parameters are added.
package com.alibaba.ariver.resource.api.prerun;

import android.os.Bundle;

public final class AppxPrerunChecker {
    private AppxPrerunChecker() {
    }

    public static void tryInjectStartParams(String appId, Bundle startParams) {
    }
}
