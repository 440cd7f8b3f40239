// Stand-in for the lite process's start pipeline; this build runs everything in the main process, whose own start
// has run already, so there is nothing left to run.
package com.alipay.mobile.liteprocess;

import android.content.Context;

public final class LiteProcessPipeline {
    private LiteProcessPipeline() {
    }

    public static void litePipelineRun(Context context) {
    }
}
