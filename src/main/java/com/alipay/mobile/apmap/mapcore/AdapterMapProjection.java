/*
 * Converts between longitude/latitude and the integer geo coordinates of the 3D engine's
 * MapProjection, writing the results into objects the caller supplies. Both methods return false
 * and leave the output untouched when the context is null or reports the 2D SDK. Otherwise they
 * convert and return true.
 */
package com.alipay.mobile.apmap.mapcore;

import android.graphics.Point;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

public class AdapterMapProjection {
    public static boolean lonLat2Geo(DynamicSDKContext sdkContext, double longitude, double latitude, Point out) {
        if (sdkContext == null) {
            return false;
        }

        if (sdkContext.is2dMapSdk()) {
            return false;
        }
        // The engine fills its own IPoint, and its x and y are then copied into the Android Point,
        // so out must be non-null.
        IPoint out2 = new IPoint();
        MapProjection.lonlat2Geo(longitude, latitude, out2);

        out.x = out2.x;
        out.y = out2.y;
        return true;
    }

    public static boolean geo2LonLat(DynamicSDKContext sdkContext, int x, int y, AdapterDPoint geoPoint) {
        if (sdkContext == null) {
            return false;
        }

        if (sdkContext.is2dMapSdk()) {
            return false;
        }
        DPoint out2 = new DPoint();
        MapProjection.geo2LonLat(x, y, out2);
        geoPoint.x = out2.x;
        geoPoint.y = out2.y;
        return true;
    }
}
