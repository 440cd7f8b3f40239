// Stand-in for the update SDK's test entry (com.taobao.update.test.api.DynamicTestApi): its test-platform query and
// parameters; updating to a version or address installs nothing (there is no module installer here).
package com.taobao.update.test.api;

import com.taobao.update.test.api.mtop.TestDataApi;

public class DynamicTestApi {
    public static TestDataApi testDataApi = new TestDataApi();
    public static UpdateParams updateParams = new UpdateParams();

    public void doUpdate(String versionOrUrl) {
    }
}
