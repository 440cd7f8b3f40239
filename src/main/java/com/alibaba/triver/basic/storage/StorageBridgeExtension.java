/*
 * Gives each mini-app a private key/value store through bridge calls, backed by one Android
 * SharedPreferences file per app id. The set, get, remove and clear actions each resolve that file
 * through getSharedPreferenceForApp from the application context, so all pages of one app see the
 * same data and different app ids never share a file. Every action runs on the IO executor and
 * answers through its callback, using error 11 for a missing store, empty key or absent data, and
 * error 2 only for an empty key on set. getTinyLocalStorageInfo adds up UTF-8 byte sizes of all
 * entries and reports them in kilobytes next to a fixed limit.
 */
package com.alibaba.triver.basic.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StorageBridgeExtension implements BridgeExtension {
    private static final String KEY_NULL = "Key不能为空";
    private static final String NOT_FOUND = "未找到该数据";
    /**
     * Read only by getSharedPreferenceInfo, which reports it in kilobytes: 5 * 1024 * 1024 =
     * 5242880 bytes, shown as 5120.
     */
    private static final long AR_LOCAL_STORAGE_LIMIT = 5 * 1024 * 1024;

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void setTinyLocalStorage(@BindingNode(Page.class) Page page, @BindingParam(name = "key") String key,
                                    @BindingParam(name = "data") Object data, @BindingCallback BridgeCallback callback) {
        String value = null;
        SharedPreferences pref = getSharedPreferenceForApp(page.getApp().getAppContext().getContext().getApplicationContext(),
                page.getApp().getAppId());
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }

        // The empty-key case is checked before the data is converted, so it alone answers with
        // code 2 rather than 11.
        if (TextUtils.isEmpty(key)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2, KEY_NULL));
            return;
        }

        // Only String and fastjson JSONObject data become a stored value, with a JSONObject
        // serialised to its JSON text; numbers, arrays, booleans or null leave value null and end
        // in error 11 below, as does an empty string.
        if (data instanceof String) {
            value = (String) data;
        } else if (data instanceof JSONObject) {
            value = ((JSONObject) data).toJSONString();
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            return;
        }

        // commit() writes synchronously, which the IO thread allows; success is sent without
        // checking the boolean that commit returns.
        pref.edit().putString(key, value).commit();
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorage(@BindingNode(Page.class) Page page, @BindingParam(name = "key") String key,
                                    @BindingCallback BridgeCallback callback) {
        JSONObject result = new JSONObject();
        SharedPreferences pref = getSharedPreferenceForApp(page.getApp().getAppContext().getContext().getApplicationContext(),
                page.getApp().getAppId());
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        } else {
            if (TextUtils.isEmpty(key)) {
                callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
                return;
            }

            // The contains check separates an absent key from a stored one; the value goes back
            // under "data" as the stored string, so an object saved as JSON returns as JSON text,
            // not re-parsed.
            if (pref.contains(key)) {
                result.put("data", pref.getString(key, ""));
                callback.sendJSONResponse(result);
            } else {
                callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void removeTinyLocalStorage(@BindingNode(App.class) App app,
                                       @BindingParam(name = "key") String key,
                                       @BindingCallback BridgeCallback callback) {
        SharedPreferences pref = getSharedPreferenceForApp(app.getAppContext().getContext().getApplicationContext(),
                app.getAppId());
        if (pref == null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        } else {
            if (TextUtils.isEmpty(key)) {
                callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
                return;
            }

            // Removing a key that is not present still reports success.
            pref.edit().remove(key).commit();
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void clearTinyLocalStorage(@BindingNode(App.class) App app, @BindingCallback BridgeCallback callback) {
        SharedPreferences pref = getSharedPreferenceForApp(app.getAppContext().getContext().getApplicationContext(),
                app.getAppId());
        if (pref != null) {
            // Clears only this app's file; other app ids keep their data.
            pref.edit().clear().commit();
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } else {
            callback.sendBridgeResponse(new BridgeResponse.Error(11, NOT_FOUND));
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getTinyLocalStorageInfo(@BindingNode(App.class) App app, @BindingCallback BridgeCallback callback) {
        JSONObject infoResult = getSharedPreferenceInfo(app.getAppContext().getContext().getApplicationContext(),
                app.getAppId());
        // A null result here comes from a null context, the only case in which
        // getSharedPreferenceInfo returns null.
        if (infoResult != null) {
            callback.sendJSONResponse(infoResult);
        } else {
            callback.sendBridgeResponse(new BridgeResponse.Error(1, "get sharedPreferences info error."));
        }
    }

    @Nullable
    private static SharedPreferences getSharedPreferenceForApp(Context context, String appId) {
        if (context == null) {
            return null;
        }
        // The file name is the prefix plus the app id, e.g. app id "123" gives
        // "rv_local_storage_123", so the app id alone selects the store.
        return context.getSharedPreferences("rv_local_storage_" + appId, Context.MODE_PRIVATE);
    }

    @Nullable
    private static JSONObject getSharedPreferenceInfo(Context context, String appId) {
        SharedPreferences pref = getSharedPreferenceForApp(context, appId);
        JSONObject infoResult = null;
        if (pref != null) {
            infoResult = new JSONObject();
            // Kept as a double so the division by 1024 below keeps the fraction.
            double currentSize = 0;
            Map<String, ?> all = pref.getAll();
            
            for (Map.Entry<String, ?> objectEntry : all.entrySet()) {
                int itemSize = 0;
                try {
                    // size in UTF-8 bytes of value and key
                    itemSize += ((String) objectEntry.getValue()).getBytes("utf-8").length;
                    itemSize += objectEntry.getKey().getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                // Example: key "a" (1 byte) with value "hé" (3 bytes, since é takes two in UTF-8)
                // adds 4.
                currentSize += itemSize;
            }

            infoResult.put("keys", all.keySet());
            // Reported in kilobytes, e.g. 2048 bytes gives 2.0 and 500 bytes about 0.49.
            infoResult.put("currentSize", currentSize/1024);
            // Long division of the byte limit, giving 5120.
            infoResult.put("limitSize", AR_LOCAL_STORAGE_LIMIT / 1024);
        }

        return infoResult;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
