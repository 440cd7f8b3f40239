package com.alipay.mobile.aompfavorite.common;

/** Gives a handled favourites request's answer back to the page that asked. */
public interface IFavoritePluginTaskCallback<P, R> {
    void onFavoriteResponseCallback(FavoriteRequest<P> request, FavoriteResponse<R> response);
}
