// Stand-in for the real-person SDK's step callback (missing from the tree): success or error with the server's answer.
package com.alibaba.security.rp.scanface;

import org.json.JSONObject;

public interface RpCallback {
    void onSuccess(JSONObject jsonObject);

    void onError(JSONObject jsonObject);
}
