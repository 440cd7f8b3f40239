/*
 * A web view client for a PopLayer page that, on each URL navigation, shows or hides the host
 * activity's close button before the parent client handles the load. The button is shown when the
 * config item is a DefaultPoplayerConfigItem with showCloseBtn set, or when the target URL's query
 * string contains poplayer_force_closebtn. In every other case it is hidden.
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

public class PopLayerWebViewClient extends WVUCWebViewClient {
    /**
     * Set at construction. Only its DefaultPoplayerConfigItem subtype adds a close-button setting.
     */
    public final IConfigItem configItem;

    public PopLayerWebViewClient(Context context, IConfigItem configItem) {
        super(context);
        this.configItem = configItem;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            Context toPop = webView.getContext();
            // The close button can only be looked up in an Activity host. Any other context goes
            // straight to the parent's handling.
            if (toPop instanceof Activity) {
                String query = new URL(url).getQuery();
                boolean showQueryCloseBtn = query != null && query.contains("poplayer_force_closebtn");
                boolean showCloseBtn = false;
                if (configItem instanceof DefaultPoplayerConfigItem) {
                    DefaultPoplayerConfigItem defaultPoplayerConfigItem = (DefaultPoplayerConfigItem) configItem;
                    showCloseBtn = defaultPoplayerConfigItem.showCloseBtn;
                }
                View view = ((Activity) toPop).findViewById(R.id.btn_close);
                // Example: config false with query "a=1" hides the button, and either source being
                // true shows it.
                view.setVisibility(!showCloseBtn && !showQueryCloseBtn ? View.GONE : View.VISIBLE);
                PopLayerLog.Logi("PoplayerWebViewClient.shouldOverrideUrlLoading?showCloseBtnByQuery=%s&showCloseBtnByConfig=%s", showQueryCloseBtn, showCloseBtn);
            }
        } catch (Throwable throwable) {
            // Failures such as a malformed URL or a missing btn_close view are logged and
            // swallowed, so the URL still reaches the parent handler.
            PopLayerLog.dealException("PoplayerWebViewClient.shouldOverrideUrlLoading.error." + throwable.toString(), throwable);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
