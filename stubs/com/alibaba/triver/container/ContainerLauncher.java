// Stand-in for the mini-app container's launcher. No container starts apps here: no app has a start token and no
// next process is foreseen.
package com.alibaba.triver.container;

public final class ContainerLauncher {
    private static final ContainerLauncher INSTANCE = new ContainerLauncher();

    private ContainerLauncher() {
    }

    public static ContainerLauncher getInstance() {
        return INSTANCE;
    }

    /** The start token of the running app with this id; 0 as none runs. */
    public long getStartToken(String appId) {
        return 0L;
    }

    public String predictNextProcess() {
        return "unknown process";
    }

    /** Where an app's screen is started: the screen class the launcher picked. */
    public static class LaunchSetting {
        public Class<? extends android.app.Activity> activityClazz;
    }

    /** The screen for an app started in another process: none is set aside here, so the caller's default is used. */
    public LaunchSetting preLaunchActivity(android.content.Context context, com.alibaba.ariver.integration.ipc.server.RVAppRecord record) {
        return null;
    }

    /** The screen for an app restarted over a running one (in this process): as above. */
    public LaunchSetting preLaunchActivityInCurrentProcess(android.content.Context context,
            com.alibaba.ariver.integration.ipc.server.RVAppRecord record,
            com.alibaba.ariver.integration.ipc.server.RVAppRecord targetRecord) {
        return null;
    }

    /** Gives back a screen set aside for a start that failed; nothing is set aside here. */
    public void revertLaunchSetting(LaunchSetting setting) {
    }
}
