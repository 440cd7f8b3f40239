// Stand-in for the template engine's DXJSONObjectForVM: a JSON object that stands for a view model's data object.
package com.taobao.android.dinamicx.model;

import com.alibaba.fastjson.JSONObject;

public class DXJSONObjectForVM extends JSONObject {
    private final Object data;

    public DXJSONObjectForVM(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
