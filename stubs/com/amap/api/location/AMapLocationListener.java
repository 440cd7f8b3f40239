// Stand-in for the location SDK's listener contract: told each fix (or failed fix) a client makes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
