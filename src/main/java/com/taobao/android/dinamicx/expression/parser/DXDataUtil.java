/*
 * Looks up one key on a data object of any kind. A VM wrapper is unwrapped, JSON objects and
 * arrays are read directly, and any other object goes to the runtime context's data proxy when the
 * context supports one. The type checks alongside sort data into those same kinds.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.log.DXLog;
import com.taobao.android.dinamicx.model.DXJSONObjectForVM;

import java.util.List;

/**
 * 这个UTIL类用于辅助获取JSON对象和用户自定义对象的属性
 */
public class DXDataUtil {

    public static Object getValue(DXRuntimeContext finalContext, Object source, String key) {
        try {
            // This check must stay ahead of the JSONObject branch, which a wrapper would also
            // match; the inner data is looked up recursively.
            if (source instanceof DXJSONObjectForVM) {
                return getValue(finalContext, ((DXJSONObjectForVM) source).getData(), key);
            } else if (source instanceof JSONObject) {
                return ((JSONObject) source).get(key);
            } else if (source instanceof JSONArray) {
                JSONArray array = (JSONArray) source;
                try {
                    // Array keys are parsed as decimal indices: key "2" reads element 2. A
                    // non-numeric key like "a" or an out-of-range index is logged and returns
                    // null.
                    int index = Integer.parseInt(key);
                    return array.get(index);
                } catch (Exception e) {
                    DXLog.print("DXExpressionParser list index is not number");
                    return null;
                }
            } else if (finalContext != null && finalContext.supportDataProxy()) {
                return finalContext.getDataProxy().getValue(source, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isUserDefinedList(DXRuntimeContext dxRuntimeContext, Object subData) {
        return dxRuntimeContext != null && dxRuntimeContext.supportDataProxy() && !(subData instanceof JSONArray) && subData instanceof List;
    }

    public static boolean isUserDefinedObject(DXRuntimeContext dxRuntimeContext, Object subData) {
        return !(subData instanceof JSONObject) && dxRuntimeContext != null && dxRuntimeContext.supportDataProxy() && !(subData instanceof JSONObject) && subData instanceof Object;
    }

    public static boolean isNotJson(Object subData) {
        // Returns false only for plain JSON objects and arrays; a VM wrapper counts as not JSON.
        if(subData instanceof JSONObject && !(subData instanceof DXJSONObjectForVM)) {
            return false;
        }
        if(subData instanceof JSONArray) {
            return false;
        }
        return true;
    }

}
