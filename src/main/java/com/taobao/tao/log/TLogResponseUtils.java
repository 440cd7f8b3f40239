/*
 * Builds the JSON reply for a remote log command and hands it to TaskManager, which routes it by
 * service. Device and app identity come from TLogInitializer, and session, serial number, task id,
 * user and service come from the command's params map.
 */
package com.taobao.tao.log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class TLogResponseUtils {

    public static void sendResponse(int resCommandId, String errMsg, String errCode, Map<String, String> params, boolean success, JSONObject data) {
        JSONObject response = new JSONObject();
        response.put("version", "1.0");
        response.put("appVersion", TLogInitializer.getAppVersion());
        response.put("appkey", TLogInitializer.getAppkey());
        response.put("command", resCommandId);
        response.put("data", data);
        // With null params, session, userId and serviceId become "" and the two numeric fields
        // become 0.
        response.put("session", params == null ? "" : params.get("session"));
        response.put("errCode", errCode);
        response.put("user", TLogInitializer.getUserNick());
        response.put("errMsg", errMsg);
        // When params is non-null it must hold numeric "serialNumber" and "taskId" values. A
        // missing key gives parseInt(null), and a non-numeric value such as "abc" also makes
        // parseInt throw NumberFormatException.
        response.put("serialNumber", Integer.parseInt(params == null ? "0" : params.get("serialNumber")));
        response.put("success", success);
        response.put("deviceId", TLogInitializer.getUTDID());
        response.put("taskId", Integer.parseInt(params == null ? "0" : params.get("taskId")));
        // The raw taskId string is passed on as well, for the ACCS route.
        TaskManager.getInstance().sendResponse(TLogInitializer.getContext(), params == null ? "" : params.get("userId"),
                                               params == null ? "" : params.get("serviceId"), response, params == null ? "" : params.get("taskId"));
    }

}
