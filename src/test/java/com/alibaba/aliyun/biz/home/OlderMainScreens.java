package com.alibaba.aliyun.biz.home;

import android.app.Activity;
import android.app.LocalActivityManager;

import com.alibaba.aliyun.widget.tab.ActivityGroupDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** Test helpers for the older main screens, whose tabs are child activities. */
public final class OlderMainScreens {
    private OlderMainScreens() {
    }

    /**
     * Starting a child activity (LocalActivityManager) first asks whether its intent is an SDK sandbox's,
     * through the system context and package service, which Robolectric's process lacks. For an app's own
     * intent the answer is no, as it is here with that check's flag off.
     */
    public static void childActivitiesCanStart() throws Exception {
        Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
        Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
        Field field = flags.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        Object original = field.get(null);
        if (Proxy.isProxyClass(original.getClass())) {
            return;
        }
        field.set(null, Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[]{featureFlags},
                (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                        ? Boolean.FALSE : method.invoke(original, args)));
    }

    /** The child activity of the tab shown last. */
    static Activity currentChild(Activity main) throws Exception {
        Field field = main.getClass().getDeclaredField("agd");
        field.setAccessible(true);
        LocalActivityManager manager = ((ActivityGroupDelegate) field.get(main)).getLocalActivityManager();
        return manager.getCurrentActivity();
    }
}
