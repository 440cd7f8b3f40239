/*
 * Registers favorite-related JavaScript bridge actions with the H5 container and routes each one
 * to a favorite service manager. onPrepare runs InternalFavorite.setup() and then adds the action
 * names to the filter. handleEvent maps those same names onto IFavoriteServiceManager.Action
 * values and passes the event and bridge context to dispatchJsEvent, which answers the page. The
 * plugin holds no state beyond the manager reference, and the static getAppId helper works out
 * which app id a page belongs to.
 */
package com.alipay.mobile.aompfavorite;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alipay.mobile.aompfavorite.manager.FavoriteServiceManagerImpl;
import com.alipay.mobile.aompfavorite.manager.IFavoriteServiceManager;
import com.alipay.mobile.aompfavorite.service.InternalFavorite;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.plugin.tinyapp.TinyAppMiniServicePlugin;

/**
 * TinyApp favorite plugin.
 */
@Keep
public class MiniAppFavoritePlugin implements H5Plugin {
    /**
     * Fetched once when the plugin is constructed; every handled action is forwarded through this
     * reference.
     */
    private IFavoriteServiceManager mManager = FavoriteServiceManagerImpl.getInstance();

    /**
     * Action names sent by the page. Only the string values matter to the filter and the switch,
     * so a constant's name need not match its value, as with QUERY_CURRENT_IS_FAVORITE
     * ("isCollected") and REINDEX_FAVORITE ("moveFavorite").
     */
    public static final String ADD_FAVORITE = "addFavorite";
    public static final String ADD_2_FAVORITE = "add2Favorite";
    public static final String CANCEL_FAVORITE = "cancelFavorite";
    public static final String CANCEL_KEEP_FAVORITE = "cancelKeepFavorite";
    public static final String QUERY_IS_FAVORITE = "queryIsFavorite";
    public static final String QUERY_CURRENT_IS_FAVORITE = "isCollected";
    public static final String FAVORITE_NOTIFY = "favoriteNotify";
    // constants
    public static final String QUERY_ALL_FAVORITE = "queryAllFavorite";
    public static final String CAN_FAVORITE = "canFavorite";
    public static final String POST_FAVORITE_NOTIFICATION = "postFavoriteNotification";
    public static final String REINDEX_FAVORITE = "moveFavorite";

    public static final String TOP_FAVORITE = "add2Top";
    public static final String CANCEL_TOP_FAVORITE = "cancelTop";

    public static final String QUERY_RECENT_USE = "recentUsedTinyAppList";
    public static final String DELETE_RECENT_USE = "deleteTinyAppUseRecord";

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Setup runs on each onPrepare call, ahead of the action registration below.
        InternalFavorite.setup();

        // Each of the 15 names added here has a matching case in handleEvent. A new action needs
        // both an addAction call and a case: without the first it is never delivered, and without
        // the second it is reported unhandled.
        filter.addAction(ADD_FAVORITE);
        filter.addAction(ADD_2_FAVORITE);
        filter.addAction(CANCEL_FAVORITE);
        filter.addAction(CANCEL_KEEP_FAVORITE);
        filter.addAction(QUERY_IS_FAVORITE);
        filter.addAction(QUERY_ALL_FAVORITE);
        filter.addAction(CAN_FAVORITE);
        filter.addAction(FAVORITE_NOTIFY);
        filter.addAction(POST_FAVORITE_NOTIFICATION);
        filter.addAction(REINDEX_FAVORITE);

        filter.addAction(TOP_FAVORITE);
        filter.addAction(CANCEL_TOP_FAVORITE);

        filter.addAction(QUERY_CURRENT_IS_FAVORITE);

        filter.addAction(QUERY_RECENT_USE);
        filter.addAction(DELETE_RECENT_USE);
    }

    @Override
    public void onInitialize(H5CoreNode node) {

    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Several actions reach the same manager action and differ only in the boolean last
        // argument. cancelFavorite and cancelKeepFavorite both reach REMOVE_FAVORITES, with true
        // and false. queryIsFavorite and isCollected both reach GET_FAVORITE, also with true and
        // false.
        switch(action) {
            case ADD_FAVORITE:
                // addFavorite and add2Favorite both go through favorite(), with the flag true and
                // false respectively.
                favorite(event, context, true);
                break;
            case ADD_2_FAVORITE:
                favorite(event, context, false);
                break;
            case CANCEL_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.REMOVE_FAVORITES, event, context, true);
                break;
            case QUERY_IS_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.GET_FAVORITE, event, context, true);
                break;
            case QUERY_ALL_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.GET_ALL_FAVORITES, event, context, false);
                break;
            case CAN_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.CAN_FAVORITE, event, context, false);
                break;
            case FAVORITE_NOTIFY:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.REGISTER_INTERNAL_FAVORITE, event, context, false);
                break;
            case POST_FAVORITE_NOTIFICATION:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.POST_INTERNAL_FAVORITE, event, context, false);
                break;
            case REINDEX_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.REINDEX_FAVORITE, event, context, false);
                break;
            case TOP_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.TOP_FAVORITES, event, context, false);
                break;
            case CANCEL_TOP_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.CANCEL_TOP_FAVORITES, event, context, false);
                break;
            case QUERY_CURRENT_IS_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.GET_FAVORITE, event, context, false);
                break;
            case CANCEL_KEEP_FAVORITE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.REMOVE_FAVORITES, event, context, false);
                break;
            case QUERY_RECENT_USE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.QUERY_RECENT_USE, event, context, false);
                break;
            case DELETE_RECENT_USE:
                mManager.dispatchJsEvent(IFavoriteServiceManager.Action.DELETE_RECENT_USE, event, context, false);
                break;
            default:
                // Unknown actions return false, so the event is reported as not handled by this
                // plugin.
                return false;
        }
        // Reached by every matched case; the reply to the page comes from the manager through the
        // bridge context, not from this return value.
        return true;
    }

    @Override
    public boolean interceptEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        return false;
    }

    @Override
    public void onRelease() {

    }

    /**
     * Resolves a page's app id. For a mini service page it is the parentAppId param. Otherwise it
     * is the MINI-PROGRAM-WEB-VIEW-TAG param when that is non-empty, else the appId param. For
     * example, a page that is not a mini service, with an empty tag and appId A, yields A. A null
     * page or any exception yields an empty string.
     */
    public static String getAppId(H5Page h5Page) {
        if (h5Page == null) {
            return "";
        }
        try {
            return TinyAppMiniServicePlugin.appIsMiniService(h5Page) ? H5Utils.getString(h5Page.getParams(),"parentAppId"):(TextUtils.isEmpty(H5Utils.getString(h5Page.getParams(),"MINI-PROGRAM-WEB-VIEW-TAG")) ? H5Utils.getString(h5Page.getParams(),"appId"):H5Utils.getString(h5Page.getParams(),"MINI-PROGRAM-WEB-VIEW-TAG"));
        } catch (Exception e) {
            // The exception is printed and logged, then swallowed, so it never reaches the caller.
            e.printStackTrace();
            H5Log.e("FavoritePluginHelper", e.toString());
            return "";
        }
    }

    /**
     * Routes both add actions to ADD_FAVORITES, passing dialogStyle unchanged as the manager's
     * last argument.
     */
    private void favorite(final H5Event event, final H5BridgeContext context, boolean dialogStyle) {
        String callSource = H5Utils.getString(event.getParam(), "callSource", "");
        mManager.dispatchJsEvent(IFavoriteServiceManager.Action.ADD_FAVORITES, event, context, dialogStyle);
    }
}
