// Stand-in for the mini-app kit's stored access token: read from its JSON (accessToken, expireTime in ms); unusable when empty or expired.
package com.alibaba.triver.permission;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TBAccessToken {
    public String accessToken;
    public long expireTime;

    public TBAccessToken(String json) {
        try {
            JSONObject o = JSON.parseObject(json);
            if (o != null) {
                accessToken = o.getString("accessToken");
                expireTime = o.getLongValue("expireTime");
            }
        } catch (RuntimeException e) {
            accessToken = null;
        }
    }

    public boolean isFailure() {
        return accessToken == null || accessToken.isEmpty() || (expireTime > 0 && System.currentTimeMillis() > expireTime);
    }
}
