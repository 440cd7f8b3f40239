package com.alipay.mobile.aompfavorite.service;

import com.alipay.mobile.aompfavorite.common.FavoriteRequest;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;

/** One favourites action's handler: works a request out and answers it. */
public interface IFavoriteSubService<P, R> {
    FavoriteResponse<R> onHandleRequest(FavoriteRequest<P> request);
}
