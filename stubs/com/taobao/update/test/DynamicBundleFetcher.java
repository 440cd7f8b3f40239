// Stand-in for the update SDK's test module-update run (com.taobao.update.test.DynamicBundleFetcher): there is no
// module installer here, so the run fails without fetching anything.
package com.taobao.update.test;

import com.taobao.update.framework.UpdateResult;

public class DynamicBundleFetcher {
    public static UpdateResult execute(String url) {
        UpdateResult result = new UpdateResult();
        result.success = false;
        result.errorMsg = "no module installer";
        return result;
    }
}
