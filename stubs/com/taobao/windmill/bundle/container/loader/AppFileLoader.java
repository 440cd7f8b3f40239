// Stand-in for the mini-app container's package file loader (com.taobao.windmill.bundle.container.loader): reads an app
// package's files (the app config, a page's or plugin's script); the container builds none here.
package com.taobao.windmill.bundle.container.loader;

public interface AppFileLoader<T> {
    String loadAppInfo();

    String loadAppConfig();

    String loadAppConfig(String appName);

    String loadPageJs(String path);
}
