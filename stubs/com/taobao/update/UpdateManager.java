// Stand-in for the update SDK's lifecycle entry (com.taobao.update.UpdateManager): tracks whether the app is in front.
package com.taobao.update;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    private volatile boolean foreground;
    private volatile boolean exited;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        foreground = true;
        exited = false;
    }

    public void onBackground() {
        foreground = false;
    }

    public void onExit() {
        foreground = false;
        exited = true;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isExited() {
        return exited;
    }
}
