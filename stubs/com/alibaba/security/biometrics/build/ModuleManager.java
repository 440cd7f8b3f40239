// Stand-in for the face-liveness SDK's module registry of a check's screen: one plain module per kind, made on first
// use and dropped on release. init makes the screen's logic components that the tree holds (by class name, in their
// priority order) and runs their init; resume starts them, pause pauses and destroy stops them. A listener kind that
// no module implements is answered by one that does nothing.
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

    private static final String[] COMPONENTS = {"com.alibaba.security.biometrics.component.AudioSettingComponent"};
    private static final java.util.List<BaseComponent> COMPONENT_LIST = new java.util.ArrayList<BaseComponent>();

    public static synchronized void init(Context context, ALBiometricsParams params, ALBiometricsConfig config,
                                         ALBiometricsEventListener listener) {
        for (String name : COMPONENTS) {
            try {
                BaseComponent component = (BaseComponent) Class.forName(name).newInstance();
                COMPONENT_LIST.add(component);
                MODULES.put(component.getClass(), component);
            } catch (Exception e) {
                // a component the build does not hold
            }
        }
        java.util.Collections.sort(COMPONENT_LIST, new java.util.Comparator<BaseComponent>() {
            @Override
            public int compare(BaseComponent a, BaseComponent b) {
                return priority(a) - priority(b);
            }
        });
        if (context instanceof com.alibaba.security.biometrics.activity.BaseAlBioActivity) {
            for (BaseComponent component : COMPONENT_LIST) {
                component.init((com.alibaba.security.biometrics.activity.BaseAlBioActivity) context, params, config,
                        listener);
            }
        }
    }

    private static int priority(BaseComponent component) {
        ComponentPriority p = component.getClass().getAnnotation(ComponentPriority.class);
        return p != null ? p.priority() : Integer.MAX_VALUE;
    }

    private static synchronized java.util.List<BaseComponent> components() {
        return new java.util.ArrayList<BaseComponent>(COMPONENT_LIST);
    }

    public static synchronized <T> T get(Class<T> kind) {
        Object module = MODULES.get(kind);
        if (module == null && kind.isInterface()) {
            for (Object known : MODULES.values()) {
                if (kind.isInstance(known)) {
                    return kind.cast(known);
                }
            }
            return kind.cast(java.lang.reflect.Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        }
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
        for (BaseComponent component : components()) {
            component.onPause((com.alibaba.security.biometrics.activity.BaseAlBioActivity) activity);
        }
    }

    public static void resume(Activity activity) {
        for (BaseComponent component : components()) {
            component.onStart((com.alibaba.security.biometrics.activity.BaseAlBioActivity) activity);
        }
    }

    public static void destroy(Activity activity) {
        for (BaseComponent component : components()) {
            component.onStop((com.alibaba.security.biometrics.activity.BaseAlBioActivity) activity);
        }
    }

    public static synchronized void release() {
        MODULES.clear();
        COMPONENT_LIST.clear();
    }
}
