// Stand-in for the mini-app kernel's app-restart extension point: an extension may answer how a restart goes.
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppRestartPoint extends Extension {
    /** Null leaves the restart to the kernel. */
    AppRestartResult onAppRestart(App app, Bundle startParams, Bundle sceneParams);
}
