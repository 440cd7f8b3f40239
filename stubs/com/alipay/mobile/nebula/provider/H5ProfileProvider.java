// Stand-in for the container's profile provider contract: the signed-in user's info.
package com.alipay.mobile.nebula.provider;

import com.alibaba.fastjson.JSONObject;

public interface H5ProfileProvider {
    JSONObject getUserInfo();
}
