/*
 * Creates embedded native views by type name. Types registered with a class name are instantiated
 * by reflection, and "canvas" falls back to a built-in canvas view. The registry is a static
 * concurrent map shared by all instances.
 */
package com.alibaba.triver.triver_render.render;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.triver_render.view.canvas.tinyapp.CanvasEmbedView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEmbedViewProvider implements EmbedViewProvider {
    private static final String TAG = "WVEmbedViewProvider";
    private static Map<String, Class> viewClasses = new ConcurrentHashMap<String, Class>();

    /**
     * Registering a type again replaces its class. Empty arguments, or a class that cannot be
     * loaded, leave the registry unchanged.
     */
    public static void registerEmebedView(String type, String className) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(className)) {
            return;
        }
        try {
            Class clazz = Class.forName(className);
            if (null == clazz) {
                RVLogger.e(TAG, "Can't find class: " + className);
            } else {
                viewClasses.put(type, clazz);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Can't register class: " + className + " for type: " + type, ex);
        }
    }

    @Override
    public IEmbedView createEmbedView(String type) {
        try {
            if (TextUtils.isEmpty(type)) {
                return null;
            }
            Log.e(TAG, "create view for type:" + type);
            if (viewClasses.containsKey(type)) {
                Class viewClass = viewClasses.get(type);
                if (viewClass != null) {
                    // This needs an accessible no-argument constructor and a class that implements
                    // IEmbedView. Otherwise the exception is logged and the canvas fallback below
                    // is tried.
                    return (IEmbedView) viewClass.newInstance();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't instantiate registered view for type:" + type, e);
        }
        IEmbedView view = null;
        // Matched ignoring case, so "Canvas" works too; any other unregistered type yields null.
        if (type.equalsIgnoreCase("canvas")) {
            view = new CanvasEmbedView();
        } else {
            Log.e(TAG, "Can't create view for type:" + type);
        }

        return view;
    }
}
