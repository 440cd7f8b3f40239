/*
 * Carries one bundle update's state between processors: the update data, the bundles to install,
 * the download directory and the downloaded file path.
 */
package com.taobao.update.bundle;

import com.taobao.update.framework.TaskContext;

import java.util.HashMap;
import java.util.Map;

public final class BundleUpdateContext extends TaskContext {
    public String downloadPath;
    public BundleUpdateData bundleUpdateData;//新版本本信
    public Map<String,Object> updateBundles = new HashMap<>();//本次需要更新的bundle

    public String downloadDir;//本次bundle更新的下载目录
}
