// Stand-in for the security guard plugin framework's loaded plugin: its package, resources, class loader and context.
// No plugin loads on this host (see PluginManager), so none is ever made.
package com.alibaba.wireless.security.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

public final class PluginInstance {
    public PackageInfo packageInfo;
    public Resources resources;
    public AssetManager assetManager;
    public ClassLoader classLoader;
    public Context pluginContext;

    private PluginInstance() {
    }

    public void attach(Activity host) {
    }

    public Object createInstance(String className) {
        return null;
    }
}
