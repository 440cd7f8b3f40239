/*
 * Builds the PopLayer view, which is a PenetrateWebViewContainer holding a WindVane web view
 * chosen by a marker in the URL, and reads a stored per-uuid pop count.
 */
package com.alibaba.poplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.alibaba.poplayer.view.PenetrateWebViewContainer;

public class PopLayerUtil {
    private PopLayerUtil(){

    }
    public static IWVWebView createWebView(Context context, String url,
                                           PenetrateWebViewContainer.OnEventListener eventListener){
        IWVWebView webView = null;
        // The marker may appear anywhere in url, for example in a query string; url must not be
        // null.
        if(url.contains("poplayer_force_use_native_webkit")){
            //使用系统 WebView，否则使用 UC WebView
            webView = new WVWebView(context);
            PopLayerLog.Logi("createWebView,use native webkit. contains:poplayer_force_use_native_webkit");
        } else {
            PopLayerLog.Logi("createWebView,use default UC webview.");
            webView = new WVUCWebView(context);
        }
        return webView;
    }

    public static PenetrateWebViewContainer createPoplayerView(Context context, String url,
                                                               PenetrateWebViewContainer.OnEventListener eventListener){
        //create container webview
        PenetrateWebViewContainer webView = new PenetrateWebViewContainer(context);
        //set content webview
        IWVWebView contentWebView = PopLayerUtil.createWebView(context, url, eventListener);
        // The content web view and the listener are attached before loadUrl is called on the
        // container.
        webView.setWebView(contentWebView);
        webView.setEventListener(eventListener);

        webView.setPenetrateAlpha(0xCC); //80% opacity
        webView.loadUrl(url);
        return webView;
    }

    /**
     * Returns -1 when context is null and defaultV when the uuid has no stored count; counts are
     * read from a private SharedPreferences file.
     */
    public static int getPopCountOfUuid(Context context, String uuid,int defaultV) {
        if(context==null){
            return -1;
        }
        Context currentActivity=context;
        final SharedPreferences sharedPreferences = currentActivity.getSharedPreferences("sp_poplayer_xxx_yyy_zzz", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(uuid, defaultV);
    }
}
