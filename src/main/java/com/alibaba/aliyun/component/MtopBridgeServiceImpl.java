/*
 * Router-registered MTOP bridge: request turns an API name, a version and a parameter map into an
 * MtopRequest and passes it to Mercury with the caller's callback. It reads accountService, which
 * init fills from ARouter, so init must have run before request is called.
 */
package com.alibaba.aliyun.component;

import android.content.Context;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

@Route(path = "/service/mtop/request")
public class MtopBridgeServiceImpl implements MtopBridgeService {
    public AccountService accountService;

    @Override
    public <T> T request(final String apiName, final String version, final boolean needLogin, final boolean needWua, GenericsCallback callback, final Map<String, Object> params) {
        final MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        request.setVersion(version);
        // Sub-users never get ecode; for everyone else the needLogin flag decides it.
        if (accountService.isSubuser()) {
            request.setNeedEcode(false);
        } else {
            request.setNeedEcode(needLogin);
        }
        // A session is requested for every call, whatever the value of needLogin.
        request.setNeedSession(true);
        // Parameters are sent as a single JSON string built by fastjson.
        request.setData(JSON.toJSONString(params));
        return (T) Mercury.getInstance().fetchData(new MtopParamSet() {
            @Override
            public MtopRequest getRawRequest() {
                return request;
            }

            @Override
            public String getId() {
                // Example: with needLogin true, uid "123" and params printing as "{a=1}", the id
                // is "123{a=1}"; without login it is just "{a=1}".
                return (needLogin ? accountService.getCurrentUid()
                        : "") + params.toString();
            }

            @Override
            public boolean needWua() {
                return needWua;
            }

            @Override
            public String getApiName() {
                return request.getApiName();
            }
        }, callback);
    }

    @Override
    public void init(Context context) {
        // 取得accountService
        accountService = ARouter.getInstance().navigation(AccountService.class);
    }
}
