// Stand-in for the update SDK's light-APK download step (com.taobao.update.lightapk.processor.BundleDownloadProcessor):
// there is no module address to fetch here, so the step fails; cancelling does nothing.
package com.taobao.update.lightapk.processor;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.BundleInstallFlowController;

public class BundleDownloadProcessor implements Processor<BundleInstallContext> {
    private BundleInstallFlowController.ProgressListener listener;

    public void setProgressListener(BundleInstallFlowController.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute(BundleInstallContext context) {
        context.success = false;
    }

    public void cancel() {
    }
}
