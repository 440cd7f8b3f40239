/*
 * A router interceptor that tags each navigation passing through it with a boolean extra before
 * letting it proceed, so the destination can tell it was reached through the router.
 */
package com.alibaba.aliyun.base.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * 给Router打点的拦截器.
 *
 */
@Interceptor(priority = 1)
public class MarkInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        Bundle bundle = postcard.getExtras();
        bundle.putBoolean("KEY_FROM_AROUTER_", true);
        // Continuing unconditionally means this interceptor never blocks or diverts a route.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
