/*
 * Opens the phone dialer from Weex JavaScript with a given number already filled in.
 */
package com.alibaba.aliyun.weex.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.android.utils.app.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * makePhoneCall, 工具方法
 */

public class ALYWXNativeUtilsModule extends WXModule {

    private static final String TAG = "ALYWXNativeUtilsModule";
    @JSMethod
    public void makePhoneCall(Map<String, Object> options) {
        // A null map or an empty phoneNumber only logs an error and returns.
        if (options == null || TextUtils.isEmpty((String)options.get("phoneNumber"))) {
            Logger.error(TAG,"param is error");
            return;
        }

        Context context = mWXSDKInstance.getContext();
        // Only pages hosted in WXPageActivity can start the dialer; other contexts return
        // silently.
        if (!(context instanceof WXPageActivity)) {
            return;
        }
        Uri phoneNum = Uri.parse("tel:" + (String)options.get("phoneNumber"));
        // ACTION_DIAL shows the number in the dialer without placing the call; for example,
        // phoneNumber 12345 opens tel:12345.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, phoneNum);
        context.startActivity(dialIntent);
    }
}
