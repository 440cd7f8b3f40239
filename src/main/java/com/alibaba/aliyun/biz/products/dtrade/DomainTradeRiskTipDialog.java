/*
 * Bottom-anchored full-screen dialog that shows a trade risk warning page in a web view and
 * reports when the user confirms having read it. The constructor builds the whole view and starts
 * loading the page at once; the confirm button does nothing until setListener is called.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.widget.PullToRefreshWebView;

public class DomainTradeRiskTipDialog extends Dialog {

    public static final String TRADE_WARNING_URL = "https://trade.example/newdomain/tradewarning";
    public DialogActionListener listener;
    public PullToRefreshWebView webViewContainer;
    public WebView webView;

    public DomainTradeRiskTipDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        getWindow().setGravity(Gravity.BOTTOM);
        // A ColorDrawable with alpha 0 makes the window background fully transparent, so only the
        // inflated layout is visible.
        Drawable d = new ColorDrawable();
        d.setAlpha(0);
        getWindow().setBackgroundDrawable(d);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_domain_trade_risk_tip, null);
        getWindow().setContentView(view);
        webViewContainer = (PullToRefreshWebView) findViewById(R.id.webview_content);
        webView = (WebView) webViewContainer.getRefreshableView();
        // DOM storage is enabled for the loaded page, and both scroll bars are hidden.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(TRADE_WARNING_URL);

        // Pull-to-refresh is disabled, so the container only hosts the web view.
        webViewContainer.setMode(PullToRefreshBase.Mode.DISABLED);

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap neither notifies anyone nor dismisses the dialog.
                if (listener != null) {
                    listener.known();
                    dismiss();
                }
            }
        });
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public interface DialogActionListener {
        void known();
    }

    public View confirmButton;
}
