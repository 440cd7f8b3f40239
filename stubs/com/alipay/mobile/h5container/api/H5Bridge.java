// Stand-in for the H5 container's bridge to the page's JavaScript.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5Bridge {
    void sendToWeb(String action, JSONObject param, H5CallBack callback);

    void sendDataWarpToWeb(String action, JSONObject param, H5CallBack callback);
}
