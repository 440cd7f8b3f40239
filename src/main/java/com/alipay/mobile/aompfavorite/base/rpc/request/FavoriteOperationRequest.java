package com.alipay.mobile.aompfavorite.base.rpc.request;

import java.util.List;

/** A favourites RPC's request: the mini apps it is about and the business type. */
public class FavoriteOperationRequest {
    public List<String> appIds;
    public String bizType;
}
