package com.alipay.mobile.aompfavorite.base.rpc.api;

import com.alipay.mobile.aompfavorite.base.rpc.request.AppRelationPreheatQueryRequestPB;
import com.alipay.mobile.aompfavorite.base.rpc.result.AppRelationPreheatQueryResultPB;

/** The package server's RPC facade: the business-id to app relations to warm the cache with. */
public interface AppRelationQueryRpcService {
    AppRelationPreheatQueryResultPB getAppRelationForPreheat(AppRelationPreheatQueryRequestPB request);
}
