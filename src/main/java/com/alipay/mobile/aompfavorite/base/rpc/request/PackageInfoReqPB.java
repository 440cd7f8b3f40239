package com.alipay.mobile.aompfavorite.base.rpc.request;

/** The client and query part of a package request. */
public class PackageInfoReqPB {
    public String platform;
    public String bundleid;
    public String client;
    public String env;
    public String protocol;
    public String urlParameters;
    public String query;
}
