// Stand-in for the hot-patch SDK's manager (com.taobao.updatecenter.hotpatch.HotPatchManager): no patch server here, so a query
// finds no patch; it keeps the settings, the listener and the native-crash flag.
package com.taobao.updatecenter.hotpatch;

import android.app.Application;

import java.util.Map;

public class HotPatchManager {
    private static final HotPatchManager INSTANCE = new HotPatchManager();
    private Application application;
    private String appVersion;
    private String ttid;
    private String group;
    private DownloadResultListener listener;
    private volatile boolean nativeCrash;

    public static HotPatchManager getInstance() {
        return INSTANCE;
    }

    public void appendInit(Application application, String appVersion, String ttid, Map<String, String> extra) {
        this.application = application;
        this.appVersion = appVersion;
        this.ttid = ttid;
    }

    public void queryNewHotPatch(String group) {
        this.group = group;
    }

    public void setDownloadResultListener(DownloadResultListener listener) {
        this.listener = listener;
    }

    public void setNativeCrashFlag() {
        nativeCrash = true;
    }
}
