/*
 * Before delegating to the parent proxy, it builds a small JSON object and stores it as a string
 * in the request's clientExtra field. The account and app services come from ARouter once, at
 * construction. Any failure of the parent call comes back as an empty string.
 */
package com.alibaba.aliyun.tiny.impl;

import android.content.Context;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.inside.impl.InsideResourceNetworkProxy;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppReq;
import com.ta.utdid2.device.UTDevice;

// Attaches the current user's uid and the device utdid to every app info rpc request
public class AliyunAppBizRpcImpl extends InsideResourceNetworkProxy {
    private AccountService accountService=null;
    private Context appContext;
    public  AliyunAppBizRpcImpl(){
        // Both services are resolved once here, so they must already be registered with ARouter
        // when this proxy is created.
        accountService= ARouter.getInstance().navigation(AccountService.class);
        appContext=ARouter.getInstance().navigation(AppService.class).getContext();
    }
    @Override
    public String rpcCall(String operationType, AppReq appReq) {
        JSONObject jsonObject=new JSONObject();
        // Requires a signed-in user, because getCurrentUser() and its account are dereferenced
        // directly.
        jsonObject.put("uid",accountService.getCurrentUser().account.aliUid);
        jsonObject.put("utdid", UTDevice.getUtdid(appContext));
        // Replaces any clientExtra the request already carried.
        appReq.clientExtra=jsonObject.toString();
        try {
            return super.rpcCall(operationType, appReq);
        } catch (Throwable e) {
            return "";
        }
    }
}
