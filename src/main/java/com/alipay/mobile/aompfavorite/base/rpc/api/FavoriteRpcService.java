package com.alipay.mobile.aompfavorite.base.rpc.api;

import com.alipay.mobile.aompfavorite.base.rpc.request.FavoriteOperationRequest;
import com.alipay.mobile.aompfavorite.base.rpc.result.FavoriteOperationResult;
import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * The favourites server's RPC facade, written from the favourites helper's calls: add and remove
 * the user's favourite mini apps, list them, and look up mini apps' names and icons.
 */
public interface FavoriteRpcService {
    @OperationType("mini.app.favorite.add")
    FavoriteOperationResult addFavorites(FavoriteOperationRequest request);

    @OperationType("mini.app.favorite.remove")
    FavoriteOperationResult removeFavorites(FavoriteOperationRequest request);

    @OperationType("mini.app.favorite.queryAll")
    FavoriteOperationResult queryAllFavorites(FavoriteOperationRequest request);

    @OperationType("mini.app.info.query")
    FavoriteOperationResult queryMiniAppInfos(FavoriteOperationRequest request);
}
