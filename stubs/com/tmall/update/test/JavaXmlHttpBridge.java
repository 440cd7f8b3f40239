// Stand-in for the second update test kit's test-platform fetcher (com.tmall.update.test.JavaXmlHttpBridge): as the
// first kit's PatchUpdateFetcher, the path and query are asked of this machine (setting anet.base), a 200 answer's
// body is the update answer, anything else gives null.
package com.tmall.update.test;

import com.taobao.update.test.PatchUpdateData;
import com.taobao.update.test.PatchUpdateFetcher;

public class JavaXmlHttpBridge {
    public BridgeUtils getUpdateData(String url) {
        PatchUpdateData data = new PatchUpdateFetcher().getUpdateData(url);
        if (data == null) {
            return null;
        }
        BridgeUtils result = new BridgeUtils();
        result.newUpdateJson = data.newUpdateJson;
        return result;
    }
}
