// Stand-in for the mini-app launcher's last job (com.taobao.windmill.bundle.container.launcher.jobs.AppJsJob): it would run the
// app's script on the runtime's JS engine, which is absent, so it stops the launch (code -1, as the runtime job does).
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;

public class AppJsJob extends AbsLauncherJob {
    public AppJsJob(String jobName, LauncherJobConfig launcher) {
        super(jobName, launcher);
    }

    @Override
    public boolean execute(Context applicationContext, IWMLContext config, LauncherContext callbackContext) {
        LauncherJobError error = new LauncherJobError();
        error.errorCode = "-1";
        error.errorMsg = "no JS engine to run the app's script";
        onJobError(error);
        return false;
    }
}
