// Stand-in for the update SDK's test-platform query (com.taobao.update.test.api.mtop.TestDataApi): there is no test
// platform here, so the query of a build's module versions answers null.
package com.taobao.update.test.api.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.test.api.UpdateParams;

public class TestDataApi {
    public JSONObject queryAllDynamicInfo(UpdateParams params) {
        return null;
    }
}
