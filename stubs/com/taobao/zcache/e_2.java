// Stand-in for the resource-cache SDK's facade, under the name its callers use (e_2): this build has no offline
// resource packages, so no package has a file path, an update answers at once with an error and removing does nothing.
package com.taobao.zcache;

import com.taobao.zcachecorewrapper.IZCacheCore;
import com.taobao.zcachecorewrapper.model.Error;

public class e_2 {
    /** The error code of an update: no package service here. */
    public static final int NO_PACKAGE_SERVICE = -1;

    private static final e_2 INSTANCE = new e_2();

    public static e_2 instance() {
        return INSTANCE;
    }

    public String getMiniAppFilePath(String packName, String packInfo) {
        return null;
    }

    public void updatePack(String packName, String packInfo, int flag, IZCacheCore.UpdateCallback callback) {
        if (callback != null) {
            callback.finish(packName, new Error(NO_PACKAGE_SERVICE, "no package service"));
        }
    }

    public void removeAZCache(String packName) {
    }
}
