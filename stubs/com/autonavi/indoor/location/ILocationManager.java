// Stand-in for the indoor-location SDK's locator interface (com.autonavi.indoor).
package com.autonavi.indoor.location;

import android.os.Handler;

import com.autonavi.indoor.constant.Configuration;

public interface ILocationManager {
    void init(String buildingId, Configuration configuration, Handler initHandler);

    void requestLocationUpdates(Handler handler);

    void removeUpdates(Handler handler);

    void destroy();
}
