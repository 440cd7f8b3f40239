package com.alipay.mobile.aompfavorite.base.rpc.request;

/** Request of the relation-id package query: the request type and the package query. */
public class DeployPackageDownloadByRelIdRequestPB {
    public Integer reqType;
    public PackageInfoReqPB packInfoReq;
}
