/*
 * Holds one static PusherWorker and creates PlayerWorker instances bound to it. Each
 * getPusherWorker call destroys the previous pusher before replacing it, and getPlayerWorker
 * returns null until a pusher exists, so a pusher has to be requested before any player.
 */
package com.alipay.mobile.beehive.rtcroom.h5;

import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

public class RTCManager {
    private static final String TAG = "RTCManager";
    private static PusherWorker manager;
    private static String managerKey;

    public static synchronized H5BaseEmbedView getPusherWorker(String componentAppId) {
        LogUtils.debug(TAG, "getPusherWorker### key = " + componentAppId);
        if (manager != null) {
            LogUtils.debug(TAG, "Destroy old manager.");
            manager.destroy();
        }
        manager = new PusherWorker();
        managerKey = componentAppId;
        return manager;
    }

    /**
     * Each player captures the pusher current at creation, so a later getPusherWorker call does
     * not rebind existing players.
     */
    public static H5BaseEmbedView getPlayerWorker(String key) {
        LogUtils.debug(TAG, "getPlayerWorker### id = " + key);
        if (manager != null) {
            LogUtils.debug(TAG, "Create playerWorker.");
            return new PlayerWorker(manager, key);
        } else {
            LogUtils.debug(TAG, "Manage not ready,return null.");
            return null;
        }
    }
}
