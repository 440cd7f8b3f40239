// Stand-in for the media SDK's mPaaS URL bridge contract (builds file and image download addresses); none
// is registered.
package com.alipay.xmedia.apmutils.bridge;

import com.alipay.xmedia.apmutils.url.Request;

public interface APMMPaasUrl {
    String buildUrl(String baseUrl, Request request);

    String genFileDlAftsUrl(String appId, String fileId);

    String genDlImageAftsUrl(String fileId, String appId, String requestUrl);

    boolean isMPaasHost();
}
