/*
 * Hosts the add-device web page and watches the bridge URLs it loads. Each bridge URL's query is
 * turned into a Bundle. The action addTrustDevice with a token passes the token to
 * addTrustDeviceByToken, which finishes this activity when the request ends. An empty or quit
 * action closes the page, and cancelling reports TOKEN_IS_NULL through the same method.
 */
package com.taobao.android.verification.devicemanager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.mobile.utils.StringUtil;
import com.taobao.android.verification.ui.H5ContainerActivity;
import com.uc.webview.export.WebView;

/**
 * 设备管理页面
 */
public class DeviceManagerWebViewActivity extends H5ContainerActivity {



    @Override
    public void cancleOperation() {
        DeviceManagerComponent.getInstance().addTrustDeviceByToken(this, null);
        finish();
    }

    @Override
    public boolean overrideUrlLoading(WebView webView, String s) {
        Uri uri = Uri.parse(s);
        String bridge = uri.getQuery();
        Bundle bundle = BundleUtil.serialBundle(bridge);

        // A URL without a usable query still yields an empty bundle, so its action is empty and
        // the page closes.
        if (null == bundle) {
            bundle = new Bundle();
        }
        if (StringUtil.checkWebviewBridge(s)) {
            String action = bundle.getString("action");
            String havanaTokenIv = bundle.getString("havana_iv_token");
            if (TextUtils.isEmpty(action) || "quit".equals(action)) {
                finish();
                return true;
            } else if ("addTrustDevice".equals(action)) {
                if (TextUtils.isEmpty(havanaTokenIv)) {
                    cancleOperation();
                    return true;
                }
                DeviceManagerComponent.getInstance().addTrustDeviceByToken(this, havanaTokenIv);
                return true;
            }
        }
        return super.overrideUrlLoading(webView, s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
