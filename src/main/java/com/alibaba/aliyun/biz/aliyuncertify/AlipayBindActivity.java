/*
 * Hosts a web page for linking an Alipay account and reports the outcome to
 * AliyunCertificationCenter as a numeric code. onCreate installs interceptUrl on the web fragment.
 * Reaching the fixed success address sends code 2, sets isSuccess and closes the screen, so
 * onDestroy sends code 0 only when that address was never reached.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public class AlipayBindActivity extends WindvaneActivity {
    private boolean isSuccess = false;
    private static final String SuccessURL = "https://account.console.aliyun.com/redirect.htm?location=auth%2Fhome";

    public static void launchBinding(Context ctx, String url) {
        Intent intent = new Intent(ctx, AlipayBindActivity.class);
        intent.putExtra("url_", url);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebFragment().setUrlIntercept(this::interceptUrl);
    }

    @Override
    protected void onDestroy() {
        if (!isSuccess) {
            // Binding was left without reaching the success page
            AliyunCertificationCenter.sendResultMessage(this, 0);
        }
        super.onDestroy();
    }

    protected boolean interceptUrl(String url) {
        boolean isNeedInterceptor = false;
        // The match ignores case but needs the whole address, so any added or changed parameter is
        // not treated as success.
        if (SuccessURL.equalsIgnoreCase(url)) {
            isNeedInterceptor = true;
            AliyunCertificationCenter.sendResultMessage(this, 2);
            isSuccess = true;
            finish();
        }
        return isNeedInterceptor;
    }
}
