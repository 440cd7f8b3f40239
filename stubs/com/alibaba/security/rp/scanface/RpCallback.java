// Stand-in for the real-person SDK's step callback: success, error, network error or cancel, each with a result object.
package com.alibaba.security.rp.scanface;

import org.json.JSONObject;

public interface RpCallback {
    void onSuccess(JSONObject result);

    void onError(JSONObject result);

    void onNetworkError(JSONObject result);

    void onUserCancel(JSONObject result);
}
