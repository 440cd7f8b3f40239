/*
 * Returns a one-time MFA code to a web page. getMFAOtpCode answers with an empty code unless the
 * web view shows the https sign-in auth path checked by isSigninAuthUrl. Otherwise it stores the
 * page callback and shows the OTP list dialog, whose select or cancel sends the answer and clears
 * the stored callback. onActivityResult answers the same stored callback for request code 101004.
 * callbackContext therefore holds the one pending reply, and clearing it after each answer keeps a
 * later result from replying twice.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class MFAJsBridgeHandler extends AbstractJsBridgeBizHandler {
    public WVCallBackContext callbackContext;
    /**
     * The OTP service is looked up once, when the handler is constructed.
     */
    public OtpService otpService = ARouter.getInstance().navigation(OtpService.class);

    /**
     * Shows the OTP list and returns the selected code to the page.
     *
     * @param params
     * @param callBackContext
     */
    @ALYWVEvent
    public void getMFAOtpCode(@NonNull Map<String, Object> params, final WVCallBackContext callBackContext) {
        String url = webview.getUrl();
        // Pages outside the sign-in auth path get a successful reply with an empty code, not an
        // error.
        if (TextUtils.isEmpty(url) || !isSigninAuthUrl(url)) {
            JSONObject otpJsonClient = new JSONObject();
            otpJsonClient.put("otpCode", "");
            callBackContext.success(otpJsonClient.toString());
            return;
        }
        // Stored so that onActivityResult can answer the page if the code comes back through an
        // activity result.
        this.callbackContext = callBackContext;
        otpService.showOtpListAsDialog(activity, new MfaSelectCallback() {
            @Override
            public void onSelect(String otp) {
                JSONObject otpJsonClient = new JSONObject();
                otpJsonClient.put("otpCode", otp);
                // A selected code such as "123456" reaches the page as {"otpCode":"123456"}.
                MFAJsBridgeHandler.this.callbackContext.success(otpJsonClient.toString());
                MFAJsBridgeHandler.this.callbackContext = null;
            }

            @Override
            public void onCancel() {
                JSONObject otpJsonClient = new JSONObject();
                otpJsonClient.put("otpCode", "");
                MFAJsBridgeHandler.this.callbackContext.success(otpJsonClient.toString());
                MFAJsBridgeHandler.this.callbackContext = null;
            }
        });
    }

    private static boolean isSigninAuthUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "https".equalsIgnoreCase(uri.getScheme())
                && "signin.aliyun.com".equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith("/oauth2/v1/auth");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101004) {
            // With no pending reply, for example after the dialog has already answered, the result
            // is ignored.
            if (callbackContext == null) {
                return;
            }
            JSONObject otpJsonClient = new JSONObject();
            // A missing intent or a non-OK result code sends an empty code, so the page always
            // gets an answer.
            if (intent == null) {
                otpJsonClient.put("otpCode", "");
                callbackContext.success(otpJsonClient.toString());
                callbackContext = null;
                return;
            }
            if (Activity.RESULT_OK != resultCode) {
                otpJsonClient.put("otpCode", "");
                callbackContext.success(otpJsonClient.toString());
            } else {
                // The code is read from the "OtpCode" extra of the returned intent.
                otpJsonClient.put("otpCode", intent.getStringExtra("OtpCode"));
                callbackContext.success(otpJsonClient.toString());
            }
            callbackContext = null;
        }
    }
}
