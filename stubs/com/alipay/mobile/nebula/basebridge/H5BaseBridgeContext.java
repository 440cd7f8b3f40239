// Stand-in for the H5 container's base reply channel: every reply form is handed to sendBack as one JSON
// result; a subclass decides where it goes.
package com.alipay.mobile.nebula.basebridge;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;

public abstract class H5BaseBridgeContext implements H5BridgeContext {

    public abstract boolean sendBack(JSONObject result, boolean async);

    private static JSONObject of(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return result;
    }

    private static JSONObject error(int code, String message) {
        JSONObject result = of("error", code);
        result.put("errorMessage", message);
        return result;
    }

    @Override
    public boolean sendBridgeResult(JSONObject result) {
        return sendBack(result, false);
    }

    @Override
    public boolean sendBridgeResult(String key, Object value) {
        return sendBack(of(key, value), false);
    }

    @Override
    public boolean sendBridgeResultWithCallbackKept(JSONObject result) {
        return sendBack(result, true);
    }

    @Override
    public boolean sendBridgeResultWithCallbackKept(String key, Object value) {
        return sendBack(of(key, value), true);
    }

    @Override
    public void sendSuccess() {
        sendBack(of("success", true), false);
    }

    @Override
    public boolean sendError(H5Event event, H5Event.Error error) {
        return sendBack(error(error.ordinal(), error.name()), false);
    }

    @Override
    public void sendNotGrantPermission() {
        sendError(H5Event.Error.FORBIDDEN.ordinal(), "not grant permission");
    }

    @Override
    public void sendToWeb(String action, JSONObject param, H5CallBack callback) {
    }

    @Override
    public void sendError(int error, String message) {
        sendBack(error(error, message), false);
    }

    @Override
    public String getInvokeType() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void onCallback(JSONObject result, boolean complete) {
        sendBack(result, !complete);
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void sendNoRigHtToInvoke() {
        sendError(H5Event.Error.FORBIDDEN.ordinal(), "no right to invoke");
    }

    @Override
    public void sendNoRigHtToInvoke4NewJSAPIPermission() {
        sendNoRigHtToInvoke();
    }
}
