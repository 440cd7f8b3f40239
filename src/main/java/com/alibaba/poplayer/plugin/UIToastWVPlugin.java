/*
 * Adds a "toast" action to the WindVane JS bridge that shows a native Android toast in the context
 * of the pop-layer container. Parameters are read from a JSON object, and text that cannot be
 * parsed as JSON is shown as the message itself.
 */
package com.alibaba.poplayer.plugin;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.widget.Toast;

import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 原生提示toast插件，功能比较简单只接受一些基础参数。
 * <p>
 * <p>
 * 支持参数：
 * <ul>
 * <li>"message"：提示内容
 * <li>"duration"： 提示时间。默认Toast.LENGTH_SHORT。
 * <li>Toast.LENGTH_SHORT ＝ 0，Toast.LENGTH_LONG ＝ 1。
 * </ul>
 */

public class UIToastWVPlugin
    extends
    WVApiPlugin {
    private Context mContext;

    public UIToastWVPlugin(PenetrateWebViewContainer mPopLayerContainer) {
        // The context is taken once at construction and is used for every toast.
        this.mContext = mPopLayerContainer.getContext();
    }

    private boolean jsToast(String param) {
        JSONObject json;
        try {
            // If the text parses to a JSON value that is not an object, the cast throws
            // ClassCastException. execute catches it, so no success callback is sent and false is
            // returned.
            json = (JSONObject) new JSONTokener(param).nextValue();
        } catch (JSONException e) {
            // Text that is not valid JSON is shown verbatim as a short toast and still counts as
            // handled.
            Toast.makeText(mContext, param, Toast.LENGTH_SHORT).show();
            return true;
        }
        String message = json.optString("message", "");
        // A missing duration defaults to 0. The value goes straight to Toast.makeText, so 1 gives
        // a long toast.
        int duration = json.optInt("duration", 0);
        Toast.makeText(mContext, message, duration).show();
        return true;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            // Any other action returns false without calling back, which leaves it unhandled by
            // this plugin.
            if ("toast".equals(action)) {
                boolean handled = jsToast(params);
                callback.success();
                return handled;
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("PopLayerWindVaneExtraPlugin.execute.error", e);
        }
        return false;
    }
}
