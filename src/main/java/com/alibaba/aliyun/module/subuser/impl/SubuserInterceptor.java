/*
 * Route interceptor that stops navigation to flagged routes when the current user is a sub-user
 * and shows a toast instead; all other routes go on unchanged. init must run first, because it
 * fetches the SubUserService and the context that process uses.
 */
package com.alibaba.aliyun.module.subuser.impl;

import android.content.Context;

import com.alibaba.aliyun.module.account.R;
import com.alibaba.aliyun.module.subuser.service.SubUserService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;

/**
 * 子账号登陆时的拦截器
 */
@Interceptor(priority = 30)
public class SubuserInterceptor implements IInterceptor{

    /**
     * Bit value 2, passed to Conditions.check together with the route's extra to decide whether
     * the sub-user check applies.
     */
    public static final int SUBUSER_CHECK_FLAG    =   0x01 << 1;

    public SubUserService subUserService;
    public Context context;
    @Override
    public void init(Context context) {
        subUserService = ARouter.getInstance().navigation(SubUserService.class);
        this.context = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Interrupting with a null exception stops the route, while onContinue hands the same
        // postcard to the next step.
        if(Conditions.check(postcard.getExtra(), SUBUSER_CHECK_FLAG) && subUserService.isSubUser()){
            AliyunUI.showNewToast(context.getString(R.string.ram_not_support), 2);
            callback.onInterrupt(null);
        }else{
            callback.onContinue(postcard);
        }
    }
}
