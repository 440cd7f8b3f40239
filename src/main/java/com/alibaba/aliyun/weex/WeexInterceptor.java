/*
 * Marks routes to the Weex page as needing login when the page URL asks for it. It does this by
 * setting an extra flag on the postcard and never blocks the route. When ARouter runs process, it
 * checks the route path, then the "url_" string in the extras, and always hands the postcard back
 * through onContinue.
 */
package com.alibaba.aliyun.weex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * 标记 url 中要求先登录的 weex 页面路由
 */
@Interceptor(name = "检查weex页面地址中是否需要先登录", priority = 5)
public class WeexInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {

    }

    /**
     * Returns false for null extras or an empty url. Otherwise it matches the flag text anywhere
     * in the URL, so "...?aly_app_need_login=true" gives true and "...=false" gives false.
     */
    public final boolean requiresLogin(Bundle extras) {
        if (extras != null) {
            String url = extras.getString("url_");
            if (!TextUtils.isEmpty(url)) {
                return url.contains("aly_app_need_login=true");
            }
        }
        return false;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/weex/activity".equals(postcard.getPath())) {
            Bundle extras = postcard.getExtras();
            if (extras != null) {
                if (requiresLogin(extras)) {
                    // 标记该路由需要登录
                    postcard.setExtra(-2147483647);
                }
            }
        }
        // This call is reached on every branch, so routes that don't match, and Weex routes
        // without the flag, pass through unchanged.
        callback.onContinue(postcard);
    }
}
