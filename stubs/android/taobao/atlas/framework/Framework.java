// Stand-in for the modular runtime's framework (android.taobao.atlas.framework.Framework): debug mode is the app's debuggable flag.
package android.taobao.atlas.framework;

import android.content.pm.ApplicationInfo;
import android.taobao.atlas.runtime.RuntimeVariables;

public class Framework {
    public static boolean isDeubgMode() {
        return RuntimeVariables.androidApplication != null
                && (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Set once an update check has run. */
    public static volatile boolean updateHappend;
    /** Set when an installed update needs a restart; nothing installs one here. */
    public static volatile boolean needRestart;

    public static boolean isUpdated() {
        return false;
    }

    /** The installed bundles: none here. */
    public static java.util.List<org.osgi.framework.Bundle> getBundles() {
        return new java.util.ArrayList<>();
    }

    public static org.osgi.framework.Bundle getInstalledBundle(String name, String uniqueTag) {
        return null;
    }
}
