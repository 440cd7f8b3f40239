/*
 * Answers a location request from the in-process cache in the main process, or from
 * LBSLocationUtil's last known location in any other process. Either candidate, even a null one,
 * then goes through LBSCommonUtil.filterLastKnownLocation, and whatever that returns is the
 * answer. A null request is logged and returns null before either source is read.
 */
package com.alipay.mobilelbs.biz.core;

import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationCustomInterface;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.util.LBSLocationUtil;

public class LBSLocationCustomImpl implements LBSLocationCustomInterface {

    @Override
    public LBSLocation getLBSLocation(LBSLocationRequest locationRequest) {
        if (null == locationRequest) {
            LoggerFactory.getTraceLogger().info("LBSLocationCustomImpl", "getLBSLocation, request == null");
            return null;
        }
        LBSLocation usedLocation = null;
        boolean isMainProcess = LoggerFactory.getProcessInfo().isMainProcess();
        if (isMainProcess) {
            usedLocation = getCachedLocation(locationRequest);
        } else {
            usedLocation = getLastKnownLocation();
        }

        LBSLocation filterLastKnown = LBSCommonUtil.filterLastKnownLocation(locationRequest, usedLocation);
        return filterLastKnown;
    }

    /**
     * Reads CacheManager with the request's cache interval. An interval of zero or less, or an
     * empty cache, gives null.
     */
    private static LBSLocation getCachedLocation(LBSLocationRequest locationRequest) {
        CacheManager cacheManager = CacheManager.getInstance();
        return cacheManager.getLBSLocationFromCache(locationRequest.getCacheTimeInterval());
    }
    
    private static LBSLocation getLastKnownLocation() {
        return LBSLocationUtil.getLastKnownLocation();
    }
}
