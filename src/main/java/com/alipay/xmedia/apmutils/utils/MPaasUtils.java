/*
 * Forwards URL building, AFTS download URL generation and the mPaaS host check to the APMMPaasUrl
 * service that AppUtils.getMediaService supplies, through the single enum constant INS. Each
 * method looks the service up again on every call. When none is registered, the String methods
 * return null and isMPaasHost returns false, so callers must cope with null URLs.
 */
package com.alipay.xmedia.apmutils.utils;

import com.alipay.xmedia.apmutils.bridge.APMMPaasUrl;
import com.alipay.xmedia.apmutils.url.Request;
import com.alipay.xmedia.common.biz.utils.AppUtils;

/**
 * desc   : 通过mpaas 服务功能工具类
 */

public enum MPaasUtils implements APMMPaasUrl {
    INS;

    @Override
    public final String buildUrl(String baseUrl,
                                 Request request) {
        if (null != getService()) {
            return getService().buildUrl(baseUrl,
                    request);
        }
        return null;
    }

    @Override
    public final String genFileDlAftsUrl(String appId,
                                         String fileId) {
        if (null != getService()) {
            return getService().genFileDlAftsUrl(appId,
                    fileId);
        }
        return null;
    }

    @Override
    public final String genDlImageAftsUrl(String fileId,
                                          String appId,
                                          String requestUrl) {
        if (null != getService()) {
            return getService().genDlImageAftsUrl(fileId,
                    appId,
                    requestUrl);
        }
        return null;
    }

    @Override
    public final boolean isMPaasHost() {
        return null != getService() && getService().isMPaasHost();
    }

    /**
     * The service is not cached: the lookup runs on each call, so a service registered later is
     * picked up by the next request.
     */
    private APMMPaasUrl getService() {
        return AppUtils.getMediaService(APMMPaasUrl.class);
    }
}
