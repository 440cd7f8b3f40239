package com.alipay.mobile.aompfavorite.base.rpc.result;

/** One business id (relation id and type) and the app it maps to. */
public class AppRelationPB {
    public String appId;
    public String relId;
    public String relType;
}
