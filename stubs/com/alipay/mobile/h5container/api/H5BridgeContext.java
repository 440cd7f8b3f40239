// Stand-in for the H5 container's reply channel of one JS-API call.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);
    boolean sendBridgeResult(String key, Object value);
    boolean sendBridgeResultWithCallbackKept(JSONObject result);
    boolean sendBridgeResultWithCallbackKept(String key, Object value);
    void sendSuccess();
    boolean sendBack(JSONObject result, boolean async);
    boolean sendError(H5Event event, H5Event.Error error);
    void sendNotGrantPermission();
    void sendToWeb(String action, JSONObject param, H5CallBack callback);
    void sendError(int error, String message);
    String getInvokeType();
    String getId();
    void onCallback(JSONObject result, boolean complete);
    Activity getActivity();
    void sendNoRigHtToInvoke();
    void sendNoRigHtToInvoke4NewJSAPIPermission();

    /** The call's cancel (a permission inquiry's); nothing to cancel here. */
    default void useCancel() {
    }
}
