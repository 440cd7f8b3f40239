package com.alipay.mobile.aompfavorite.manager;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

/**
 * Stand-in for the favourites service's manager contract (absent): the favourites JS-API hands each
 * bridge action to it with the action kind.
 */
public interface IFavoriteServiceManager {
    enum Action {
        ADD_FAVORITES, REMOVE_FAVORITES, GET_FAVORITE, GET_ALL_FAVORITES, CAN_FAVORITE,
        REGISTER_INTERNAL_FAVORITE, POST_INTERNAL_FAVORITE, REINDEX_FAVORITE, TOP_FAVORITES,
        CANCEL_TOP_FAVORITES, QUERY_RECENT_USE, DELETE_RECENT_USE
    }

    void dispatchJsEvent(Action action, H5Event event, H5BridgeContext context, boolean flag);
}
