// Stand-in for the page-tracking SDK's window helper (com.alibaba.aes.autolog.util.WindowHelper): the root views of the windows now shown.
package com.alibaba.aes.autolog.util;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WindowHelper {
    /** Read from the platform's window manager global; empty where it can't be read. */
    @SuppressWarnings("unchecked")
    public static List<View> getCurrentWindowViews() {
        List<View> views = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = global.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            Object value = field.get(instance);
            if (value instanceof List) {
                views.addAll((List<View>) value);
            } else if (value instanceof View[]) {
                for (View v : (View[]) value) {
                    views.add(v);
                }
            }
        } catch (Exception e) {
            // no windows known
        }
        return views;
    }
}
