// Stand-in for the update SDK's scanned-address helper (com.taobao.update.test.UpdateTestHelper): as the test-platform
// fetcher, the address's path and query are asked of this machine (setting anet.base); a 200 body is the answer.
package com.taobao.update.test;

public class UpdateTestHelper {
    public TestData getUpdateData(String url) {
        PatchUpdateData data = new PatchUpdateFetcher().getUpdateData(url);
        if (data == null) {
            return null;
        }
        TestData test = new TestData();
        test.newUpdateJson = data.newUpdateJson;
        return test;
    }
}
