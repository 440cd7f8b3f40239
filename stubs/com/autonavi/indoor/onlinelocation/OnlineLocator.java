// Stand-in for the indoor-location SDK's online BLE locator (com.autonavi.indoor). There is no Bluetooth here:
// init answers the SDK's "system has no Bluetooth" code (511) and no fix is ever sent.
package com.autonavi.indoor.onlinelocation;

import android.os.Handler;

import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.location.ILocationManager;

public class OnlineLocator implements ILocationManager {
    private static final OnlineLocator INSTANCE = new OnlineLocator();

    public static OnlineLocator getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(String buildingId, Configuration configuration, Handler initHandler) {
        if (initHandler != null) {
            initHandler.sendEmptyMessage(511);
        }
    }

    @Override
    public void requestLocationUpdates(Handler handler) {
    }

    @Override
    public void removeUpdates(Handler handler) {
    }

    @Override
    public void destroy() {
    }
}
