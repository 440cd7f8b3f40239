// Stand-in for the modular runtime's framework (android.taobao.atlas.framework.Framework): debug mode is the app's debuggable flag.
package android.taobao.atlas.framework;

import android.content.pm.ApplicationInfo;
import android.taobao.atlas.runtime.RuntimeVariables;

public class Framework {
    public static boolean isDeubgMode() {
        return RuntimeVariables.androidApplication != null
                && (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
