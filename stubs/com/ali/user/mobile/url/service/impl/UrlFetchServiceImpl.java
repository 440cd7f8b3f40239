// Stand-in for the login SDK's account-centre link client (com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl):
// the find-password and account-centre links come from the gateway (through the gateway wrapper and the mtop stand-in).
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlRequest;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponse;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordGenurlRequest;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponse;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.url.model.AccountCenterParam;

public class UrlFetchServiceImpl {
    private static final UrlFetchServiceImpl INSTANCE = new UrlFetchServiceImpl();

    public static UrlFetchServiceImpl getInstance() {
        return INSTANCE;
    }

    public MtopFoundPasswordResponseData foundPassword(AccountCenterParam param) {
        MtopFoundPasswordGenurlRequest request = new MtopFoundPasswordGenurlRequest();
        request.hid = param.havanaId;
        request.deviceTokenKey = param.deviceTokenKey;
        request.timestamp = String.valueOf(System.currentTimeMillis());
        return (MtopFoundPasswordResponseData) MTOPWrapper.getInstance().post(request, new MtopFoundPasswordResponse());
    }

    public MtopAccountCenterUrlResponseData foundH5urls(AccountCenterParam param) {
        MtopAccountCenterUrlRequest request = new MtopAccountCenterUrlRequest();
        if (param != null) {
            request.userInputName = param.userInputName;
            request.site = param.fromSite;
            request.scene = param.scene;
        }
        return (MtopAccountCenterUrlResponseData) MTOPWrapper.getInstance().post(request, new MtopAccountCenterUrlResponse());
    }

    public MtopAccountCenterUrlResponseData foundHavanaUrls(AccountCenterParam param) {
        return foundH5urls(param);
    }

    /** The find-password links of a remembered account, by its user id and device token key. */
    public MtopFoundPasswordResponseData foundPassword(long havanaId, String deviceTokenKey) {
        AccountCenterParam param = new AccountCenterParam();
        param.havanaId = String.valueOf(havanaId);
        param.deviceTokenKey = deviceTokenKey;
        return foundPassword(param);
    }
}
