/*
 * Static helpers that parse a fastjson response string into a typed object or a typed list. On
 * empty input, or on any exception while parsing, they return null instead of throwing.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiResponseUtils {
    public static <T> T getResultObject(String json, String resultRootElement, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                // If the root element is missing, getJSONObject returns null and the toString call
                // then throws; the catch turns that into a null result.
                return JSON.parseObject(jsonObject.getJSONObject(resultRootElement).toString(), clazz);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static <T> List<T> getResultObjectList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                List<T> ts = new ArrayList<T>();
                // Keys are ignored and each top-level value is parsed on its own into clazz, so
                // {"a":{...},"b":{...}} gives a two-element list.
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    T t = JSON.parseObject(entry.getValue().toString(), clazz);
                    ts.add(t);
                }
                return ts;
            }
        } catch (Exception e) {

        }
        return null;
    }
}
