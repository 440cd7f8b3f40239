// Stand-in for the update SDK's several-module install flow (com.taobao.update.lightapk.MultiBundleInstallFlowController):
// there is no module installer here, so it fails.
package com.taobao.update.lightapk;

import com.taobao.update.framework.UpdateResult;

import java.util.List;

public class MultiBundleInstallFlowController {
    public UpdateResult execute(List<String> bundleNames, BundleInstallFlowController.ProgressListener listener) {
        UpdateResult result = new UpdateResult();
        result.success = false;
        result.errorMsg = "no module installer";
        return result;
    }
}
