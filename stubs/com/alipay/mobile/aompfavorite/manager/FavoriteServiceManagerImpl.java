package com.alipay.mobile.aompfavorite.manager;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.aompfavorite.MiniAppFavoritePlugin;
import com.alipay.mobile.aompfavorite.common.FavoriteRequest;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.service.FavoriteAddService;
import com.alipay.mobile.aompfavorite.service.FavoriteRemoveService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * Stand-in for the favourites service's manager (absent). Adding and removing go to the project's
 * own add and remove services, off the caller's thread: the request carries the signed-in user,
 * the page's "bizType" and its "appIds" (the calling mini app when none are given). Every other
 * action is answered with the container's NOT_FOUND error.
 */
public class FavoriteServiceManagerImpl implements IFavoriteServiceManager {
    private static final FavoriteServiceManagerImpl INSTANCE = new FavoriteServiceManagerImpl();

    public static FavoriteServiceManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void dispatchJsEvent(Action action, final H5Event event, final H5BridgeContext context, boolean flag) {
        if (action != Action.ADD_FAVORITES && action != Action.REMOVE_FAVORITES) {
            if (context != null) {
                context.sendError(event, H5Event.Error.NOT_FOUND);
            }
            return;
        }
        JSONArray appIds = H5Utils.getJSONArray(event.getParam(), "appIds", null);
        if (appIds == null) {
            appIds = new JSONArray();
            String current = MiniAppFavoritePlugin.getAppId(event.getH5page());
            if (current != null && !current.isEmpty()) {
                appIds.add(current);
            }
        }
        final FavoriteRequest<JSONArray> request = new FavoriteRequest<>(H5Utils.getUserId(),
                H5Utils.getString(event.getParam(), "bizType"), appIds, event, context);
        final boolean add = action == Action.ADD_FAVORITES;
        H5Utils.runNotOnMain("RPC", new Runnable() {
            @Override
            public void run() {
                if (add) {
                    FavoriteResponse<Boolean> response = FavoriteAddService.getInstance().onHandleRequest(request);
                    FavoriteAddService.getInstance().onFavoriteResponseCallback(request, response);
                } else {
                    FavoriteResponse<Boolean> response = FavoriteRemoveService.getInstance().onHandleRequest(request);
                    FavoriteRemoveService.getInstance().onFavoriteResponseCallback(request, response);
                }
            }
        });
    }
}
