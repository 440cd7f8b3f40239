package com.alipay.mobile.aompfavorite.base.rpc.result;

import java.util.List;

/** Answer of the relation preheat query: outcome and the relations. */
public class AppRelationPreheatQueryResultPB {
    public Boolean success;
    public String resultMsg;
    public Integer resultCode;
    public List<AppRelationPB> appRelations;
}
