package com.alibaba.aliyun.bridge;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's "session" object: the device it runs on, as the later web screen's inline session object answers it
 * ({"osType":"Android","width":...,"height":...}).
 */
public class Session {

    @JavascriptInterface
    public String getEnviroment() {
        Map<String, String> params = new HashMap<>();
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        params.put("osType", "Android");
        params.put("width", dm.widthPixels + "");
        params.put("height", dm.heightPixels + "");
        return JSON.toJSONString(params);
    }
}
