/*
 * Opens the page named by a push or intent target. handler reads target_ from the bundle, or else
 * from the JSON string under "extra". Targets containing /login/switch or /login/present go to the
 * account service. Any other target is rewritten through checkPathIsExpired and routed with
 * ARouter, with the whole bundle attached. Exceptions are logged and passed to onFail.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Forward processor.
 *
 */
@Processor(ProcessorTags.FORWARD_HANDLER)
public class ForwardProcessor implements IProcessor {

    public static final String LOG_TAG = "ForwardProcessor";

    /**
     * Maps old push paths to their current routes; a key must match the whole path exactly.
     */
    public static final Map<String, String> expiredPath = new HashMap<String, String>() {{
        put("/product/ecs/home", "/ecs/home");
        put("/product/ecs/disk", "/ecs/disk");
        put("/product/rds/list", "/rds/home");
        put("/product/rds/detail", "/rds/detail");
        put("/product/oss/detail", "/oss/detail");
        put("/product/slb/detail", "/slb/detail");
        put("/product/ocs/detail", "/ocs/detail");
        put("/product/cdn/monitor", "/cdn/monitor");
        put("/renew/emergency", "/buy/renew");
        put("/h5", "/h5/windvane");
        put("/home", "/app/home");
        put("/voucher/list", "/mine/voucher");
        put("/product/ecs/buy", "/ecs/buy/setting");
        put("/settings", "/mine/settings");
        put("/mine/setting", "/mine/settings");
        put("/product/vm/home", "/vm/home");
        put("/product/dns/list", "/dns/home");
        put("/oss/bucketlist", "/file/home");
        put("/all/scan", "/app/scan/qr");
        put("/console/cloud_monitor_ai_analysis","/app/ai");
    }};

    /**
     * 目前Push中有一些老的path，屏蔽过去
     */
    public String checkPathIsExpired(String path) {
        // Exact lookup only. For example, "/home" becomes "/app/home" while "/home/x" is returned
        // unchanged. One hop only: a mapped value is never looked up again.
        String newPath = expiredPath.get(path);
        if (!TextUtils.isEmpty(newPath)) {
            return newPath;
        }
        return path;
    }

    @Override
    public void handler(Context context, Bundle params, ICallback callback) {
        try {
            String targetUrl = params.getString("target_");
            if (TextUtils.isEmpty(targetUrl)) {
                // When target_ is missing, it is read from the JSON in "extra" and written back
                // into params, so the routing call below and the bundle passed with it both see
                // it.
                String extras = params.getString("extra");
                if (!TextUtils.isEmpty(extras)) {
                    targetUrl = JSON.parseObject(extras).getString("target_");
                    params.putString("target_", targetUrl);
                }
            }

            // Substring checks, so any target that contains these paths matches, including full
            // URLs. /login/switch is tested first.
            if (!TextUtils.isEmpty(targetUrl) &&targetUrl.contains("/login/switch")){
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService!=null) {
                    accountService.openMultiAccountPage(context);
                }
            }else if (!TextUtils.isEmpty(targetUrl) &&targetUrl.contains("/login/present")){
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService!=null) {
                    accountService.login();
                }
            } else {
                // A missing or null target_ falls back to "/app/home". with(params) passes every
                // bundle entry, including target_, on to the destination.
                ARouter.getInstance().build(checkPathIsExpired(params.getString("target_", "/app/home")))
                    .with(params)
                    .navigation(context, null);
            }
        } catch (Exception ex) {
            Logger.debug(LOG_TAG, "Forward intent handler ex, because " + ex.getMessage());
            callback.onFail(ex);
        }
    }

    @Override
    public Scope getScope() {
        return Scope.RELEASE;
    }

    @Override
    public void init(Context context) {

    }
}
