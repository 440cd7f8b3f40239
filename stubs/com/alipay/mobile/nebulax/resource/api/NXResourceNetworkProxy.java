// Stand-in for the mini-app container's resource network contract: a package download handed to the
// network layer, its job's future, and the gateway address. None is registered unless a host sets one (RVProxy).
package com.alipay.mobile.nebulax.resource.api;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import java.util.concurrent.Future;

public interface NXResourceNetworkProxy {
    Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback);

    String getGatewayUrl();
}
