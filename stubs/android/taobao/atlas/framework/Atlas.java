// Stand-in for the modular runtime (android.taobao.atlas.framework.Atlas): there is no bundle runtime here, so installing or
// restoring bundles only logs them; nothing is loaded.
package android.taobao.atlas.framework;

import android.util.Log;

import java.io.File;
import java.util.Arrays;

public class Atlas {
    private static final Atlas INSTANCE = new Atlas();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public void installOrUpdate(String[] names, File[] files, String[] versions) {
        Log.i("Atlas", "no bundle runtime: not installing " + Arrays.toString(names));
    }

    public void restoreBundle(String[] names) {
        Log.i("Atlas", "no bundle runtime: not restoring " + Arrays.toString(names));
    }
}
