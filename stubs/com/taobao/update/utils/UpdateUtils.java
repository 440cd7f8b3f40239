// Stand-in for the update SDK's helpers (com.taobao.update.utils.UpdateUtils): a string resource of the running application.
package com.taobao.update.utils;

import android.app.Application;

public class UpdateUtils {
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(int resId) {
        Application app = application();
        return app != null ? app.getString(resId) : "";
    }
}
