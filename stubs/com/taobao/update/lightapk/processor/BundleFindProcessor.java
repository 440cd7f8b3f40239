// Stand-in for the update SDK's light-APK step that finds the module (com.taobao.update.lightapk.processor.BundleFindProcessor):
// it looks the module up in the runtime's bundle listing, which lists none here, so the step fails.
package com.taobao.update.lightapk.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;

public class BundleFindProcessor implements Processor<BundleInstallContext> {
    @Override
    public void execute(BundleInstallContext context) {
        context.success = AtlasBundleInfoManager.instance().getBundleInfo(context.bundleName) != null;
    }
}
