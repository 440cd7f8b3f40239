/*
 * Single-method callback receiving a job name, launcher context and LauncherJobError.
 */
package com.taobao.windmill.bundle.container.launcher;

public interface LauncherErrorListener {
    void onError(String jobName, LauncherContext context, LauncherJobError error);
}
