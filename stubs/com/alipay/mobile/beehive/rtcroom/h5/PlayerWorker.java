// The RTC room's player embed view (absent from the tree), written from its caller RTCManager: a player is
// bound to the room's one pusher and shows the room view's player wrapper for its key.
package com.alipay.mobile.beehive.rtcroom.h5;

import android.view.View;

import java.util.Map;

public class PlayerWorker extends BeeBaseEmbedView {
    private final PusherWorker manager;
    private final String key;

    public PlayerWorker(PusherWorker manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        super.getView(width, height, viewId, type, params);
        return manager.getPlayerView(key);
    }
}
