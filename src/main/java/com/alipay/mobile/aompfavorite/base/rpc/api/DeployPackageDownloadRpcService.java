package com.alipay.mobile.aompfavorite.base.rpc.api;

import com.alipay.mobile.aompfavorite.base.rpc.request.DeployPackageDownloadByRelIdRequestPB;
import com.alipay.mobile.aompfavorite.base.rpc.result.DeployPackageDownloadByRelIdResultPB;

/** The package server's RPC facade: the apps (and their packages) related to business ids. */
public interface DeployPackageDownloadRpcService {
    DeployPackageDownloadByRelIdResultPB getPackageByRelId(DeployPackageDownloadByRelIdRequestPB request);
}
