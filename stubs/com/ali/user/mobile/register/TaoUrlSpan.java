// Stand-in for the login SDK's agreement link span (com.ali.user.mobile.register.TaoUrlSpan): a tap opens the link in
// the SDK's web page.
package com.ali.user.mobile.register;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ali.user.mobile.webview.WebViewActivity;

public class TaoUrlSpan extends ClickableSpan {
    private final String url;

    public TaoUrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
        intent.putExtra("UrlKey", url);
        widget.getContext().startActivity(intent);
    }
}
