// Stand-in for the mini-app kit's package-cache proxy: a package's file path, updating and removing packages, and the extension point that serves them.
package com.alibaba.triver.kit.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface IZCacheProxy extends Proxiable {
    String getMiniAppFilePath(String appKey, String version);

    Bundle updatePack(String name, String version, int priority);

    void removeAZCache(String hash);

    void setConfig(boolean zCacheOpen, String appKeys);

    boolean isZCacheOpenByAppKey(String appKey);

    interface ZCachePoint extends Extension {
        String getMiniAppFilePath(String packName, String packInfo);

        Bundle updatePack(String packName, String packInfo, int flag);

        void removeAZCache(String packageName);

        void onInitialized();

        void onFinalized();
    }
}
