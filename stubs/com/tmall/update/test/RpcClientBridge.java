// Stand-in for the second update test kit's module-update run (com.tmall.update.test.RpcClientBridge): there is no
// module installer here, so the run fails without fetching anything.
package com.tmall.update.test;

import com.taobao.update.framework.UpdateResult;
import com.taobao.update.test.DynamicBundleFetcher;

public class RpcClientBridge {
    public static UpdateResult execute(String url) {
        return DynamicBundleFetcher.execute(url);
    }
}
