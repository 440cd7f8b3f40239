// Stand-in for the update SDK's light-APK install state (com.taobao.update.lightapk.BundleInstallContext): the module
// asked for, the modules fetched with their addresses, and who hears of a finished background download.
package com.taobao.update.lightapk;

import com.taobao.update.framework.TaskContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleInstallContext extends TaskContext {
    public String bundleName;
    public List<String> bundles;
    public Map<String, String> urlBundleMap = new HashMap<>();
    public LightApkUpdater.DownloadBundleListener downloadBundleListener;
}
