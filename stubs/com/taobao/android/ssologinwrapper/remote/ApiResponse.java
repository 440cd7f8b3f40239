// Stand-in for the SSO wrapper's gateway answer parser: {"ret":["CODE::info"],"data":{...}}; success when the code is SUCCESS.
package com.taobao.android.ssologinwrapper.remote;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public boolean success;
    public String errCode;
    public String errInfo;
    public JSONObject data;

    public ApiResponse parseResult(String text) {
        success = false;
        try {
            JSONObject json = new JSONObject(text);
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int sep = first.indexOf("::");
            errCode = sep >= 0 ? first.substring(0, sep) : first;
            errInfo = sep >= 0 ? first.substring(sep + 2) : "";
            data = json.optJSONObject("data");
            success = "SUCCESS".equals(errCode);
        } catch (Exception e) {
            errCode = "parse_err";
            errInfo = e.getMessage();
        }
        return this;
    }
}
