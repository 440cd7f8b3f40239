/*
 * Extends the native web view client so that each url override check sets the visibility of the
 * Activity's close button, then defers to the parent for the actual decision. The button is shown
 * when the config item is a DefaultPoplayerConfigItem with showCloseBtn set, or when the url's
 * query contains poplayer_force_closebtn.
 */
package com.alibaba.aliyun.component.poplayer;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.aliyun.R;
import com.alibaba.poplayer.impl.DefaultPoplayerConfigItem;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.net.URL;

class PoplayerWebViewClient extends WVWebViewClient {
    public final IConfigItem configItem;

    public PoplayerWebViewClient(Context context, IConfigItem configItem) {
        super(context);
        this.configItem = configItem;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            Context context = webView.getContext();
            // Only an Activity context gives access to btn_close; with any other context the
            // visibility is left unchanged.
            if (context instanceof Activity) {
                // java.net.URL throws for schemes it has no handler for, and the catch below then
                // logs the error and leaves the visibility as it was.
                URL parsedUrl = new URL(url);
                String query = parsedUrl.getQuery();
                // This is a substring test on the query, so "a=1&poplayer_force_closebtn=false"
                // still shows the button; a url without a query gives false.
                boolean showCloseBtnByQuery = query != null && query.contains("poplayer_force_closebtn");
                boolean showCloseBtnByConfig = false;
                if (configItem instanceof DefaultPoplayerConfigItem) {
                    DefaultPoplayerConfigItem defaultConfigItem = (DefaultPoplayerConfigItem) configItem;
                    showCloseBtnByConfig = defaultConfigItem.showCloseBtn;
                }
                boolean showCloseBtn = showCloseBtnByConfig || showCloseBtnByQuery;
                ((Activity) context).findViewById(R.id.btn_close).setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
                PopLayerLog.Logi("PoplayerWebViewClient.shouldOverrideUrlLoading?showCloseBtnByQuery=%s&showCloseBtnByConfig=%s", showCloseBtnByQuery, showCloseBtnByConfig);
            }
        } catch (Throwable e) {
            PopLayerLog.dealException("PoplayerWebViewClient.shouldOverrideUrlLoading.error." + e.toString(), e);
        }
        // The visibility change never alters the return value, which is always the parent's
        // decision.
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
