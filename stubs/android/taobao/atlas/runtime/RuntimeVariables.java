// Stand-in for the modular runtime's globals (android.taobao.atlas.runtime.RuntimeVariables): the running application.
package android.taobao.atlas.runtime;

import android.app.Application;

public class RuntimeVariables {
    /**
     * Atlas assigns it at launch; here, reflection does.
     */
    public static Application androidApplication = currentApplication();

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
