// Stand-in for the WindVane web container's start-up: keeps the context and environment; pages use the platform WebView.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;

public class WindVaneSDK {
    private static Context context;
    private static EnvEnum env = EnvEnum.ONLINE;

    public static synchronized void init(Context c, EnvEnum envEnum) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (envEnum != null) {
            env = envEnum;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static EnvEnum getEnv() {
        return env;
    }
}
