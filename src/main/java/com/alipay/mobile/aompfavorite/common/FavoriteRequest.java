package com.alipay.mobile.aompfavorite.common;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

/**
 * One favourites request from a page: the signed-in user, the business type, the action's
 * parameter (for adding and removing, the app ids), and the page's event and bridge context that
 * the answer goes back through.
 */
public class FavoriteRequest<T> {
    public String userId;
    public String biz;
    public T param;
    public H5Event event;
    public H5BridgeContext bridgeContext;

    public FavoriteRequest(String userId, String biz, T param, H5Event event, H5BridgeContext bridgeContext) {
        this.userId = userId;
        this.biz = biz;
        this.param = param;
        this.event = event;
        this.bridgeContext = bridgeContext;
    }
}
