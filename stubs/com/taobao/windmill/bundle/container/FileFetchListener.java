// Stand-in for the mini-app container's local-file answerer (com.taobao.windmill.bundle.container.FileFetchListener): a local
// resource of the app is read through the app's file loader as text; null when there is no loader.
package com.taobao.windmill.bundle.container;

import android.content.Context;

import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.rt.runtime.AppInstance;

public class FileFetchListener implements AppInstance.WMLFetchListener {
    private final AppFileLoader loader;

    public FileFetchListener(Context context, AppFileLoader loader) {
        this.loader = loader;
    }

    @Override
    public String fetchLocal(String path, AppInstance.WMLocalResType resType) {
        return loader == null ? null : loader.loadPageJs(path);
    }
}
