// Stand-in for the H5 container's callback for a mini app's preloaded local storage.
package com.alipay.mobile.nebula.performance;

import com.alibaba.fastjson.JSONObject;

public interface TinyLocalStorageCallback {
    void onSuccess(JSONObject result);
}
