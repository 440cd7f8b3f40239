package com.alipay.mobile.aompfavorite.base.rpc.request;

import java.util.List;

/** Request of the relation preheat query: the relation (business) types. */
public class AppRelationPreheatQueryRequestPB {
    public List<String> relTypes;
}
