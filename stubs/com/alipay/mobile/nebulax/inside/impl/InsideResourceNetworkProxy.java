// Stand-in for the mini-app container's default resource network: app-info requests to the container's gateway and
// package downloads. There is no app-info gateway or package server here: a request fails as an offline one does
// (an IllegalStateException) and a download is reported failed to its callback.
package com.alipay.mobile.nebulax.inside.impl;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppReq;

import java.util.concurrent.Future;

public class InsideResourceNetworkProxy implements NXResourceNetworkProxy {

    public String rpcCall(String operationType, AppReq appReq) {
        throw new IllegalStateException("no app-info gateway for " + operationType);
    }

    @Override
    public Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) {
        if (callback != null) {
            callback.onFailed(null, -1, "no package server");
        }
        return null;
    }

    @Override
    public String getGatewayUrl() {
        return null;
    }
}
