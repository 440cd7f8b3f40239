// Stand-in for the mini-app runtime's LauncherContext: the state one app launch passes between its launcher jobs.
package com.taobao.windmill.bundle.container.launcher;

public class LauncherContext {
}
