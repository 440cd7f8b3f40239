package com.alibaba.aliyun.tiny.bridgeExtensions;

import com.alibaba.fastjson.JSONObject;

/**
 * The failed form of the extensions' JSON answers: the counterpart of a success answer's
 * {"success": "true", "message": ...}.
 */
final class ErrorResponseHelper {

    private ErrorResponseHelper() {
    }

    /** Marks the answer (a new one for null) failed with the message, and returns it. */
    static JSONObject setErrorResponse(JSONObject response, String message) {
        JSONObject result = response == null ? new JSONObject() : response;
        result.put("success", "false");
        result.put("message", message);
        return result;
    }
}
