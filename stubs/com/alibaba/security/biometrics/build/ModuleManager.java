// Stand-in for the face-liveness SDK's module registry of a check's screen: one plain module per kind, made on first
// use and dropped on release; the lifecycle calls do nothing.
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.content.Context;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

import java.util.HashMap;
import java.util.Map;

public final class ModuleManager {
    private static final Map<Class<?>, Object> MODULES = new HashMap<Class<?>, Object>();

    public static void reset() {
        release();
    }

    public static void init(Context context, ALBiometricsParams params, ALBiometricsConfig config,
                            ALBiometricsEventListener listener) {
    }

    public static synchronized <T> T get(Class<T> kind) {
        Object module = MODULES.get(kind);
        if (module == null) {
            try {
                module = kind.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            MODULES.put(kind, module);
        }
        return kind.cast(module);
    }

    public static void pause(Activity activity) {
    }

    public static void resume(Activity activity) {
    }

    public static void destroy(Activity activity) {
    }

    public static synchronized void release() {
        MODULES.clear();
    }
}
