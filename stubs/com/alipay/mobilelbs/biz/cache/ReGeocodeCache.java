// Stand-in for the location service's reverse-geocode cache (its stored cache is absent here): results kept
// in memory by coordinates and level; nothing is written on save.
package com.alipay.mobilelbs.biz.cache;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobilelbs.biz.model.LBSModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReGeocodeCache {
    private final Map<String, ReGeocodeResult> results = new ConcurrentHashMap<>();

    private static String key(double latitude, double longitude, int level) {
        return latitude + "," + longitude + "@" + level;
    }

    public ReGeocodeResult getReGeocode(double latitude, double longitude, int level) {
        return results.get(key(latitude, longitude, level));
    }

    public void putReGeocode(double latitude, double longitude, ReGeocodeResult result, int level) {
        results.put(key(latitude, longitude, level), result);
    }

    /** The first of these fixes with a result at that level, with its result; null when none has one. */
    public LBSModel getModelFromLocations(List<LBSLocation> locations, int level) {
        for (LBSLocation location : locations) {
            ReGeocodeResult result = getReGeocode(location.getLatitude(), location.getLongitude(), level);
            if (result != null) {
                LBSModel model = new LBSModel();
                model.setmLBSLocation(location);
                model.setmReGeocodeResult(result);
                return model;
            }
        }
        return null;
    }

    public void save() {
    }
}
