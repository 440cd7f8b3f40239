package com.alibaba.aliyun.biz.h5.wvplugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer {@link MtopWVPlugin} hands back to the page: whether the request succeeded and the
 * JSON the page receives (its text is {@link #toString()}).
 */
public class ApiResult {
    private final WVCallBackContext jsContext;
    private boolean success;
    private JSONObject data = new JSONObject();

    public ApiResult(WVCallBackContext jsContext) {
        this.jsContext = jsContext;
    }

    public WVCallBackContext getJsContext() {
        return jsContext;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
            // a null key is left out
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
