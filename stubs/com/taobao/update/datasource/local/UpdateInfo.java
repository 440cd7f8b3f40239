// Stand-in for the update SDK's update answer (com.taobao.update.datasource.local.UpdateInfo): per kind ("main",
// "dynamic"), the update's data, whether it is valid and where it came from.
package com.taobao.update.datasource.local;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UpdateInfo {
    public Map<String, UpdateData> updateList = new HashMap<>();

    public static class UpdateData {
        public boolean valid;
        public JSONObject value;
        public String from;
    }
}
