/*
 * Sends requests through the Mtop SDK. init fetches AccountService via ARouter, and request builds
 * an MtopBusiness from either the param set itself or its raw MtopRequest, attaches login-ticket
 * and language headers taken from cookies, and starts the call. request uses accountService, so
 * init must run first. Listener outcomes reach the callback as onSuccess with the MtopResponse,
 * except a session-invalid system error, which logs the user out and starts a login instead.
 */
package com.alibaba.aliyun.component.datasource.impl.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.facade.Ctype;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.android.mercury.facade.annotations.Component;
import com.alibaba.android.utils.app.Logger;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Registered as the Requester component at index 1.
 */
@Component(index = 1, type = Ctype.Requester)
public class MtopRequester implements IRequest {

    public AccountService accountService;

    /**
     * Returns an empty string for null or empty input, otherwise the UTF-8 form encoding, so a
     * space becomes + and a slash becomes %2F.
     */
    public final String urlEncode(String str) {
        try {
            return TextUtils.isEmpty(str) ? "" : (URLEncoder.encode(str, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    @Override
    public void before(Object obj) {
    }

    @Override
    public void init() {
        // request reads accountService on every call, so this must run first.
        accountService = ARouter.getInstance().navigation(AccountService.class);
    }

    @Override
    public void request(int seqId, @NonNull Object requestParams, @NonNull final GenericsCallback callback) {
        MtopParamSet instance = (MtopParamSet) requestParams;
        MtopRequest rawRequest = instance.getRawRequest();
        MtopBusiness business;
        Mtop mtop = Mtop.instance(null, AppContext.getInstance());
        // Without a raw request the param set itself is the Mtop request object; subuser accounts
        // always send NEED_ECODE false, and others take needEcode().
        if (rawRequest == null) {
            instance.API_NAME = instance.getApiName();
            if(accountService.isSubuser()) {
                instance.NEED_ECODE = false;
            }else {
                instance.NEED_ECODE = instance.needEcode();
            }
            business = MtopBusiness.build(mtop, instance,
                    DataSourceLauncher.mProvider.getTtid());
        } else {
            // Here API_NAME is set only so the instance and the log line name the API, since the
            // raw request already carries it.
            instance.API_NAME = rawRequest.getApiName();
            business = MtopBusiness.build(mtop, rawRequest, DataSourceLauncher.mProvider.getTtid());
        }

        Logger.debug("mtop_", "Start mtop request, api = " + instance.API_NAME + ", taskId = " + seqId);

        business.reqMethod(MethodEnum.POST);

        Map<String, String> mHeader = new HashMap<>(2);

        // The aliyunid ticket cookie is preferred; a subuser without it falls back to the ticket
        // held by AccountService, which is also written back as a cookie for .aliyun.com.
        String aliyunIdTicket = AliyunCookieManager.getCookie("login_aliyunid_ticket");
        String aliyunLang = AliyunCookieManager.getCookie("aliyun_lang");
        // Stays empty when no ticket is found, so privacy-sid is then sent as an empty header.
        String privacySid = "";

        if(accountService.isSubuser()) {
            mHeader.put("x-account-type", "subuser");
            if(TextUtils.isEmpty(aliyunIdTicket)) {
                String subUserTicket = accountService.getSubUserTicket();
                if (!TextUtils.isEmpty(subUserTicket)) {
                    privacySid = urlEncode(subUserTicket);
                    mHeader.put("x-aliyun-login-ticket", privacySid);
                    // The cookie stores the raw ticket, while the header carries the URL-encoded
                    // form.
                    AliyunCookieManager.setCookie("x-aliyun-login-ticket="+subUserTicket+";Domain=.aliyun.com;Path=/;HttpOnly");
                }
            }else {
                privacySid = urlEncode(aliyunIdTicket);
                mHeader.put("x-aliyun-login-ticket", privacySid);
                AliyunCookieManager.setCookie("x-aliyun-login-ticket="+aliyunIdTicket+";Domain=.aliyun.com;Path=/;HttpOnly");
            }
        }else {
            // 个人或企业账号
            if(!TextUtils.isEmpty(aliyunIdTicket)) {
                privacySid = urlEncode(aliyunIdTicket);
                mHeader.put("x-aliyun-login-ticket", privacySid);
            }
        }

        mHeader.put("aliyun_lang", aliyunLang);
        mHeader.put("privacy-sid-type", "Aliyun");
        mHeader.put("privacy-sid", privacySid);
        business.headers(mHeader);

        // onError and non-session system errors also reach callback.onSuccess, so receivers must
        // inspect the MtopResponse to tell success from failure.
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                callback.onSuccess(mtopResponse);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // On an expired session the callback is never invoked for this request; the
                // account is logged out and a login is started.
                if (mtopResponse.isSessionInvalid()) {
                    accountService.logoutCurrent();
                    accountService.login();
                } else {
                    callback.onSuccess(mtopResponse);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                callback.onSuccess(mtopResponse);
            }
        });

        // 设置 wua 的开关
        if (instance.needWua()) {
            business.useWua();
        }

        // Asynchronous; results return through the listener registered above.
        business.startRequest();
    }

    @Override
    public void after(Object obj) {
    }
}
