package com.alipay.mobile.aompfavorite.manager;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

/**
 * Stand-in for the favourites service's manager (absent: its sub-services, favourites store and
 * RPCs). Plain: there is no favourites service here, so every action is answered with the
 * container's NOT_FOUND error.
 */
public class FavoriteServiceManagerImpl implements IFavoriteServiceManager {
    private static final FavoriteServiceManagerImpl INSTANCE = new FavoriteServiceManagerImpl();

    public static FavoriteServiceManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void dispatchJsEvent(Action action, H5Event event, H5BridgeContext context, boolean flag) {
        if (context != null) {
            context.sendError(event, H5Event.Error.NOT_FOUND);
        }
    }
}
