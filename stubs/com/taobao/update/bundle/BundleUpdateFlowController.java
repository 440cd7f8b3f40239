// Stand-in for the update SDK's module update flow (com.taobao.update.bundle.BundleUpdateFlowController): there is no
// module installer here, so every update (or rollback) fails.
package com.taobao.update.bundle;

import com.taobao.update.framework.UpdateResult;

public class BundleUpdateFlowController {
    public UpdateResult execute(BundleUpdateData data, boolean userTriggered, String from) {
        UpdateResult result = new UpdateResult();
        result.success = false;
        result.errorMsg = "no module installer";
        return result;
    }
}
