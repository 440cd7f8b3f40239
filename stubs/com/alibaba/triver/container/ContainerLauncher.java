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
}
