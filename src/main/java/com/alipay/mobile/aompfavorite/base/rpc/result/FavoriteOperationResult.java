package com.alipay.mobile.aompfavorite.base.rpc.result;

import com.alipay.mobile.aompfavorite.model.FavoriteModel;

import java.util.List;

/** A favourites RPC's answer: outcome, and the mini apps (id, name, icon) where it lists any. */
public class FavoriteOperationResult {
    public Boolean success;
    public Integer resultCode;
    public String resultMsg;
    public List<FavoriteModel> miniApps;
}
