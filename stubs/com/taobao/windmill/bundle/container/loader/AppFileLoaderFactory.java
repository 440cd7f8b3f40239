// Stand-in for the mini-app container's package reader factory (com.taobao.windmill.bundle.container.loader): a package the
// host handed over as a folder, read file by file (app.info.json, app.config.json, scripts by their paths).
package com.taobao.windmill.bundle.container.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppFileLoaderFactory {
    public static AppFileLoader<File> make(Context context, final File folder) {
        return new AppFileLoader<File>() {
            private String read(String name) {
                File file = new File(folder, name);
                try {
                    return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public String loadAppInfo() {
                return read("app.info.json");
            }

            @Override
            public String loadAppConfig() {
                return read("app.config.json");
            }

            @Override
            public String loadAppConfig(String appName) {
                return appName == null ? null : read(appName + ".config.json");
            }

            @Override
            public String loadPageJs(String path) {
                return path == null ? null : read(path);
            }
        };
    }
}
