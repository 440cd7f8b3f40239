// Stand-in for the second update test kit's test-platform answer (com.tmall.update.test.BridgeUtils): the update
// answer as text, and a module update when the answer is one (the stand-in fetcher reads none).
package com.tmall.update.test;

import com.taobao.update.bundle.BundleUpdateData;

public class BridgeUtils {
    public String newUpdateJson;
    public BundleUpdateData bundleUpdateData;
}
