/*
 * Base class for JS bridge handlers: initialize binds the hosting activity and web view, after
 * which a handler can keep key-value data, push named events with string or JSON payloads to the
 * page, and show a progress dialog. Local data is held in memory first and mirrored into the web
 * view's ALYStorage plugin, which also serves as the fallback on reads. Lifecycle callbacks are
 * empty, so subclasses override only what they need.
 */
package com.alibaba.aliyun.windvane.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;

import com.alibaba.aliyun.windvane.plugin.WVStoragePlugin;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public abstract class AbstractJsBridgeBizHandler implements JsBridgeService{

    public Activity activity;
    public AliyunWVUCWebview webview;
    public Map<String, Object> localData = new HashMap<>();
    public ProgressDialog progressDialog;

    @Override
    public void initialize(Activity activity, AliyunWVUCWebview aliyunWVUCWebview){
        this.activity = activity;
        this.webview = aliyunWVUCWebview;
    }

    /**
     * Depends on initialize having been called with a web view; with none bound, this throws
     * NullPointerException.
     */
    @Override
    public String getWebviewId(){
        return webview.getUuid();
    }

    @Override
    public Object getLocalData(String key){
        // Memory wins. On a miss the value is fetched from the storage plugin but not copied into
        // localData, so each miss asks the plugin again.
        Object result = localData.get(key);

        if (result == null && webview != null){
            WVStoragePlugin wvStoragePlugin = (WVStoragePlugin) webview.getJsObject("ALYStorage");
            if (wvStoragePlugin != null){
                result = wvStoragePlugin.getLocalCache(key);
            }
        }
        return result;
    }


    @Override
    public void putLocalData(String key, Object value){
        // The value is stored in memory even when null, but only non-null values reach the plugin.
        // After putting null, a later read therefore falls through to whatever the plugin still
        // holds.
        localData.put(key, value);
        if (value != null && webview != null){
            WVStoragePlugin wvStoragePlugin = (WVStoragePlugin) webview.getJsObject("ALYStorage");
            if (wvStoragePlugin != null){
                wvStoragePlugin.putLocalCache(key, value);
            }
        }


    }

    /**
     * Default no-op hooks; subclasses override the lifecycle events they care about.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {
    }

    /**
     * Does nothing before initialize, since there is no web view to post to.
     */
    public void notifyToJs(String eventName, String data){
        if (webview == null){
            return;
        }

        WVStandardEventCenter.postNotificationToJS(webview, eventName, data);
    }

    public void notifyToJs(String eventName, Map<String, Object> data){
        if (webview == null){
            return;
        }

        // A null or empty map sends an empty string rather than "{}"; otherwise the map is
        // serialised to JSON.
        if (MapUtils.isEmpty(data)){
            WVStandardEventCenter.postNotificationToJS(webview, eventName, "");
        }else {
            WVStandardEventCenter.postNotificationToJS(webview, eventName, JSON.toJSONString(data));
        }

    }

    /**
     * Static accessor used by the anonymous cancel listener to read the current dialog field at
     * cancel time.
     */
    public static ProgressDialog getProgressDialog(AbstractJsBridgeBizHandler abstractJsBridgeBizHandler){
        return abstractJsBridgeBizHandler.progressDialog;
    }

    public void showProgressDialog(final Context context, String title, String message){
        try {
            // The dialog is indeterminate and cancelable, and cancelling dismisses it through the
            // helper. Any error while showing is swallowed, which leaves progressDialog at its
            // previous value.
            progressDialog = ProgressDialog.show(context,
                    title, message,
                    true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UiKitUtils.dismissDialogSafe(getProgressDialog(AbstractJsBridgeBizHandler.this));
                        }
                    });

        }catch (Throwable ignored){
        }
    }

    /**
     * Dismisses whatever dialog the last successful show stored, and leaves the field set.
     */
    public void dismissProgressDialog(){
        UiKitUtils.dismissDialogSafe(progressDialog);
    }





}
