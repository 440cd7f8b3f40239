// Stand-in for the mini-app launcher (com.taobao.windmill.bundle.container.launcher.AppLauncher): its app config turns a parsed
// app config into the app's page manifest; no page engine builds pages here, so the manifest lists none.
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

public class AppLauncher {
    public static class AppConfig {
        public WMLAppManifest WMLAppManifest;
        public String errorCode;
        public String errorMsg;
    }

    public static AppConfig loadAppConfig(AppConfigModel model) {
        AppConfig config = new AppConfig();
        config.WMLAppManifest = new WMLAppManifest();
        return config;
    }
}
