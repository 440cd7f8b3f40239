// Stand-in for the mini-app engine's answer to a JS-API call: a JSON value, or an error code and message.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {

    public static final BridgeResponse SUCCESS = new BridgeResponse(successValue());
    public static final Error UNKNOWN_ERROR = new Error(1, "unknown error");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error NOT_FOUND = new Error(3, "not found");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");
    /** The user has not granted the app access to the user info (no access token). */
    public static final Error UNAUTHORIZED_USERINFO_ERROR = new Error(10, "user info not authorized");

    private final JSONObject value;

    public BridgeResponse(JSONObject value) {
        this.value = value;
    }

    private static JSONObject successValue() {
        JSONObject o = new JSONObject();
        o.put("success", true);
        return o;
    }

    public JSONObject get() {
        return value;
    }

    public static BridgeResponse newValue(String key, Object value) {
        JSONObject o = new JSONObject();
        o.put(key, value);
        return new BridgeResponse(o);
    }

    public static Error newError(int code, String message) {
        return new Error(code, message);
    }

    /** An error answer: {"error": code, "errorMessage": message}. */
    public static class Error extends BridgeResponse {
        private final int errorCode;
        private final String errorMessage;

        public Error(int code, String message) {
            super(errorValue(code, message));
            this.errorCode = code;
            this.errorMessage = message;
        }

        private static JSONObject errorValue(int code, String message) {
            JSONObject o = new JSONObject();
            o.put("error", code);
            o.put("errorMessage", message);
            return o;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /** A success answer with one named value: {key: value}. */
    public static class NamedValue extends BridgeResponse {
        public NamedValue(String key, Object value) {
            super(namedValue(key, value));
        }

        private static JSONObject namedValue(String key, Object value) {
            JSONObject o = new JSONObject();
            o.put(key, value);
            return o;
        }
    }
}
