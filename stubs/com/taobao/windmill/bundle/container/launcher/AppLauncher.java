// Stand-in for the mini-app launcher (com.taobao.windmill.bundle.container.launcher.AppLauncher): only its app config type is named.
package com.taobao.windmill.bundle.container.launcher;

public class AppLauncher {
    public static class AppConfig {
    }
}
