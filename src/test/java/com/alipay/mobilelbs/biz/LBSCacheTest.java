/*
 * Walks the shared CacheManager singleton through one ordered scenario, so each assertion depends
 * on the fixes and reverse-geocode results added before it. getLBSLocation filters cached fixes by
 * the request's cache interval. getLBSLocationAndReGeocodeFromCache pairs a cached fix with a
 * result cached at a given level.
 */
package com.alipay.mobilelbs.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.core.LBSLocationCustomImpl;
import com.alipay.mobilelbs.biz.model.LBSModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A location request answered from the fix cache, and the cache's rules for fixes, levels and businesses. */
@RunWith(RobolectricTestRunner.class)
public class LBSCacheTest {

    private static LBSLocation fix(double lat, double lng, String bizType) {
        LBSLocation location = new LBSLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setBizType(bizType);
        return location;
    }

    @Test
    public void requestIsAnsweredFromTheCacheByItsRules() {
        CacheManager cache = CacheManager.getInstance();
        LBSLocationCustomImpl custom = new LBSLocationCustomImpl();
        LBSLocationRequest request = new LBSLocationRequest();
        request.setCacheTimeInterval(60_000);
        // A null request returns null.
        assertNull(custom.getLBSLocation(null));

        // A fix at 0,0 is stored but never returned, so the next lookup still finds nothing.
        cache.addLBSLocationToCache(fix(0, 0, "active_location_home"));
        assertNull(custom.getLBSLocation(request));

        LBSLocation older = fix(30.1, 120.2, "active_location_home");
        LBSLocation newer = fix(30.2, 120.3, "active_location_map");
        cache.addLBSLocationToCache(older);
        cache.addLBSLocationToCache(newer);
        // Of two fixes within 60 seconds, the later-added one is returned; an interval of 0
        // accepts neither.
        assertSame(newer, custom.getLBSLocation(request));
        request.setCacheTimeInterval(0);
        assertNull(custom.getLBSLocation(request));

        ReGeocodeResult city = new ReGeocodeResult();
        city.setCity("Hangzhou");
        // Results are keyed by coordinate. A lookup at level 4 finds the result stored with level
        // 0 and writes 4 into it. The entry stored at level 9 is never returned, even for a level
        // 9 lookup.
        cache.addReGeocodeToCache(30.1, 120.2, city, 0);
        cache.addReGeocodeToCache(30.1, 120.2, new ReGeocodeResult(), 9);
        assertSame(city, cache.getReGeocodeFromCache(30.1, 120.2, 4));
        assertEquals(4, city.getLevel());
        assertNull(cache.getReGeocodeFromCache(30.1, 120.2, 9));

        // the fix with a cached result wins; all fixes came from active-location businesses
        LBSModel model = cache.getLBSLocationAndReGeocodeFromCache(60_000, 0);
        assertSame(older, model.getmLBSLocation());
        assertSame(city, model.getmReGeocodeResult());
        assertFalse(model.isLocCacheHasOtherBizType());
        // a level outside 1..8 skips the results: the newest fix
        LBSModel plain = cache.getLBSLocationAndReGeocodeFromCache(60_000, 9);
        assertSame(newer, plain.getmLBSLocation());
        assertNull(plain.getmReGeocodeResult());

        cache.addLBSLocationToCache(fix(31, 121, null));
        // A fix with a null business type sets the other-business flag. A zero interval leaves no
        // fix to return.
        assertTrue(cache.getLBSLocationAndReGeocodeFromCache(60_000, 4).isLocCacheHasOtherBizType());
        assertNull(cache.getLBSLocationAndReGeocodeFromCache(0, 4).getmLBSLocation());
    }
}
