// Stand-in for the update SDK's light-APK step BundleInfoAddProcessor (com.taobao.update.lightapk.processor): there is no modular runtime
// here, so the step fails.
package com.taobao.update.lightapk.processor;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;

public class BundleInfoAddProcessor implements Processor<BundleInstallContext> {
    @Override
    public void execute(BundleInstallContext context) {
        context.success = false;
    }
}
