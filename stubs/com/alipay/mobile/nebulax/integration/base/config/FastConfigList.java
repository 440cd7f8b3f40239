// Stand-in for the container's list of configs handed to a lite screen with its start: those the container screen
// reads while it opens.
package com.alipay.mobile.nebulax.integration.base.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FastConfigList {
    public static final Set<String> KEY_SET = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "h5_fixIntentInMain", "h5_canRestoreInMainProc", "h5_adaptLargeScreenConfig", "ta_flushLogOnLiteStop")));

    private FastConfigList() {
    }
}
