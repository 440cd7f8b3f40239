// Stand-in for the login SDK's resource lookup (com.ali.user.mobile.utils.ResourceUtil): resources by name in the host
// app's package.
package com.ali.user.mobile.utils;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class ResourceUtil {
    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    /** The view of that id name inside the layout, or null. */
    public static android.view.View findViewById(android.view.View parent, String name) {
        int id = getViewId(name);
        return id == 0 || parent == null ? null : parent.findViewById(id);
    }

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public static String getStringById(int id) {
        return com.ali.user.mobile.app.dataprovider.DataProviderFactory.getApplicationContext().getString(id);
    }

    public static String getStringById(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? "" : DataProviderFactory.getApplicationContext().getString(id);
    }

    /** The host app's drawable of that name, or null when there is none. */
    public static android.graphics.drawable.Drawable findDrawableById(String name) {
        int id = getIdentifier(name, "drawable");
        return id == 0 ? null : DataProviderFactory.getApplicationContext().getResources().getDrawable(id, null);
    }

    private static int getIdentifier(String name, String type) {
        Context context = DataProviderFactory.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
