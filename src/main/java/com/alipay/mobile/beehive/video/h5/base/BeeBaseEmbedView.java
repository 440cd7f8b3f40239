package com.alipay.mobile.beehive.video.h5.base;

import android.content.res.Configuration;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.h5.BeeVideoPlayerViewWrapper;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alibaba.ariver.app.api.point.app.AppOnConfigurationChangedPoint;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

/**
 * Base of the video embed views: the page's player it shows, its floating-window mode, and the messages to its
 * page (sent through the page's bridge) and bridge answers.
 */
public abstract class BeeBaseEmbedView extends H5BaseEmbedView {
    protected static final String TAG = "BeeBaseEmbedView";

    protected BeeVideoPlayerViewWrapper playerView;

    /** "none", "page" or "app" (see the wrapper's floating modes). */
    protected String mFloatingWindowMode = "none";

    /** A screen change of the app (a rotation) is logged; the player follows its own full-screen requests. */
    protected AppOnConfigurationChangedPoint mOnConfigurationChangedPoint = new AppOnConfigurationChangedPoint() {
        @Override
        public void onConfigurationChanged(App app, Configuration newConfig) {
            LogUtils.info(TAG, "onConfigurationChanged, orientation=" + (newConfig == null ? -1 : newConfig.orientation)
                    + ", player=" + playerView);
        }
    };

    /** Sends the event with its data to the page; dropped (and logged) without a page or bridge. */
    protected void sendMsgToH5(String event, JSONObject data, H5CallBack callback) {
        H5Page page = mH5Page == null ? null : mH5Page.get();
        H5Bridge bridge = page == null ? null : page.getBridge();
        if (bridge == null) {
            LogUtils.w(TAG, "sendMsgToH5, no page bridge, event=" + event);
            return;
        }
        bridge.sendToWeb(event, data, callback);
    }

    /** Answers the bridge call with {"success": true}. */
    protected void notifySuccess(H5BridgeContext context) {
        if (context != null) {
            JSONObject res = new JSONObject();
            res.put("success", true);
            context.sendBridgeResult(res);
        }
    }
}
