/*
 * Shows a web page in a WindVane web screen that is opened with the URL under the extra "url_",
 * and closes itself when the page navigates to one fixed success address. The certification center
 * is sent the value 2 both on that success and when the screen is destroyed without it.
 */
package com.alibaba.aliyun.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public class AlipayBindActivity extends WindvaneActivity {
    private static final String SuccessURL = "https://account.console.aliyun.com/redirect.htm?location=auth%2Fhome";
    private boolean isSuccess = false;

    public static void launchBinding(Context context, String url) {
        Intent intent = new Intent(context, AlipayBindActivity.class);
        intent.putExtra("url_", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenOrientationEnable(false);
        // Every navigation passes through interceptUrl, and a true return there consumes it.
        getWebFragment().setUrlIntercept(this::interceptUrl);
    }

    @Override
    protected void onDestroy() {
        if (!isSuccess) {
            AliyunCertificationCenter.sendResultMessage(this, 2);
        }
        super.onDestroy();
    }

    protected boolean interceptUrl(String newUrl) {
        if (SuccessURL.equalsIgnoreCase(newUrl)) {
            AliyunCertificationCenter.sendResultMessage(this, 2);
            // Set before finish so that onDestroy skips its own notification; the match with
            // SuccessURL ignores case.
            isSuccess = true;
            finish();
            return true;
        }
        return false;
    }
}
