/*
 * Shows or hides the popup's btn_close view each time the UC web view is about to load a URL, then
 * leaves the loading decision to WVUCWebViewClient. The button is shown when the URL query
 * contains poplayer_force_closebtn or when the config item is a DefaultPoplayerConfigItem with
 * showCloseBtn set.
 */
package com.alibaba.aliyun.component.poplayer;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.poplayer.impl.DefaultPoplayerConfigItem;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.uc.webview.export.WebView;

import java.net.URL;

final class PoplayerUCWebViewClient extends WVUCWebViewClient {
    /**
     * Kept for the client's lifetime and read on every URL load to get the configured close-button
     * flag.
     */
    private final IConfigItem mConfigItem;

    public PoplayerUCWebViewClient(Context context, IConfigItem configItem) {
        super(context);
        mConfigItem = configItem;
    }


    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        try{
            Context context = webView.getContext();
            // Without an Activity there is no view tree to search for the close button, so loading
            // passes straight to the superclass.
            if(!(context instanceof Activity)){
                return super.shouldOverrideUrlLoading(webView,s);
            }else{
                boolean showCloseBtnByQuery = false;
                // new URL throws for malformed strings or unknown schemes; the catch below then
                // still passes the URL to the superclass.
                URL u = new URL(s);
                String query = u.getQuery();
                // This is a plain substring test, so a query such as a=1&poplayer_force_closebtn=0
                // also turns the button on.
                if(query != null && query.contains("poplayer_force_closebtn")){
                    showCloseBtnByQuery = true;
                }

                boolean showCloseBtnByConfig = false;
                if(mConfigItem instanceof DefaultPoplayerConfigItem){
                    showCloseBtnByConfig = ((DefaultPoplayerConfigItem) mConfigItem).showCloseBtn;
                }

                // GONE is the default, so either source can turn the button on, but neither can
                // force it off when the other turns it on.
                int visibility = View.GONE;
                if(showCloseBtnByConfig || showCloseBtnByQuery){
                    //当配置项说显示关闭按钮的时候，或者入参确认为显示按钮的时候
                    visibility = View.VISIBLE;
                }
                ((Activity)context).findViewById(R.id.btn_close).setVisibility(visibility);

                PopLayerLog.Logi("PoplayerWebViewClient.shouldOverrideUrlLoading?showCloseBtnByQuery=%s&showCloseBtnByConfig=%s",
                        showCloseBtnByQuery,showCloseBtnByConfig);
                return super.shouldOverrideUrlLoading(webView, s);

            }
        }catch(Throwable throwable){
            // Any error, including a layout with no btn_close view, is logged, and loading still
            // goes through the superclass.
            PopLayerLog.dealException("PoplayerWebViewClient.shouldOverrideUrlLoading.error.".concat(throwable.toString()), throwable);
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }
}
