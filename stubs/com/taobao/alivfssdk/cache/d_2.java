// Stand-in for the file-cache SDK's manager, under the name its callers use (d_2): one cache per module name, on the
// application's context; none before the application exists.
package com.taobao.alivfssdk.cache;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private final Map<String, b_2> caches = new ConcurrentHashMap<>();

    public static d_2 getInstance() {
        return INSTANCE;
    }

    public b_2 cacheForModule(String module) {
        Application app = currentApplication();
        if (app == null || module == null) {
            return null;
        }
        return caches.computeIfAbsent(module, name -> new b_2(app, name));
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
