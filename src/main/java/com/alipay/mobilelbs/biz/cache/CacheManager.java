/*
 * Keeps one shared pair of caches: recent device locations, and reverse-geocode results stored by
 * coordinates and level. Reads take a cache time interval, and any value of zero or less turns the
 * cache off for that call. Writes drop null input and the exact point (0,0). A level of 0 becomes
 * 4, and only levels 1 to 8 reach the reverse-geocode cache. saveCacheToSharedPreference asks both
 * caches to save.
 */
package com.alipay.mobilelbs.biz.cache;

import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;
import com.alipay.mobilelbs.biz.model.LBSModel;
import com.alipay.mobilelbs.biz.util.LBSLocationUtil;

import java.util.List;

public class CacheManager {
	private LocationListCache locationCache = new LocationListCache();
	private ReGeocodeCache reGeocodeCache = new ReGeocodeCache();
	private CacheManager() {}
	
	/**
	 * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
	 * instance also sees it fully built.
	 */
	private static volatile CacheManager instance;
	public static CacheManager getInstance() {
		if(instance == null) {
			synchronized(CacheManager.class) {
				if(instance == null) {
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns an empty LBSModel, not null, when the interval is zero or less or no location is
	 * cached. Any other result carries a location and the other-biz-type flag.
	 */
	public LBSModel getLBSLocationAndReGeocodeFromCache(long cacheTimeInterval, int level) {
		if (level == 0) {
			level = 4;
		}
		if (cacheTimeInterval <= 0) {
			return new LBSModel();
		}
		LBSModel result = new LBSModel();
		
		List<LBSLocation> cachedList = locationCache.getLocationList(cacheTimeInterval);
		if(cachedList.isEmpty()) {
			return result;
		}
		// The first cached entry is the fallback location if the reverse-geocode cache supplies
		// none.
		LBSLocation cachedLocation = cachedList.get(0);
		
		
		
		// 1.1 get from reCache
		if (level > 0 && level <= 8) {
			LBSModel modelFromLoc = reGeocodeCache.getModelFromLocations(cachedList, level);
			if (modelFromLoc != null) {
				result = modelFromLoc;
			}
		}

		// A model found by reverse geocoding may lack a location, so the first cached entry fills
		// that gap.
		if(result.getmLBSLocation() == null) {
			result.setmLBSLocation(cachedLocation);
		}
		
		// 1.2 check for other biz type
		boolean hasOtherBizType = false;
		// The flag is true as soon as one entry has an empty biz type or one without the
		// "active_location_" prefix. For example, [active_location_a, null] gives true.
		for (LBSLocation location : cachedList) {
            if (TextUtils.isEmpty(location.getBizType())
                || !location.getBizType().startsWith("active_location_")) {
            	hasOtherBizType = true;
            	break;
            }
        }
		
		result.setLocCacheHasOtherBizType(hasOtherBizType);
		return result;
	}
	
	public LBSLocation getLastLBSLocationFromCache() {
		return locationCache.getLastLocation();
	}
	
	/**
	 * Unlike the combined lookup, this returns null both for an interval of zero or less and for
	 * an empty list.
	 */
	public LBSLocation getLBSLocationFromCache(long cacheTimeInterval) {
		if(cacheTimeInterval <= 0) {
			return null;
		}
		List<LBSLocation> cacheList = locationCache.getLocationList(cacheTimeInterval);
		if(cacheList.isEmpty()) {
			return null;
		}
		return cacheList.get(0);
	}

	/**
	 * Returns null for an interval of zero or less. Otherwise it hands back the cache's list
	 * unchanged, which may be empty.
	 */
	public List<LBSLocation> getLBSLocationListFromCache(long cacheTimeInterval) {
		if(cacheTimeInterval <= 0) {
			return null;
		}
		List<LBSLocation> cacheList = locationCache.getLocationList(cacheTimeInterval);
		return cacheList;
	}

	public void addLBSLocationToCache(LBSLocation location) {
		if(location == null) {
			return;
		}
		// Both coordinates must be exactly zero to be rejected, so (0, 12.5) is still stored.
		if(location.getLatitude() == 0d && location.getLongitude() == 0d) {
			return;
		} 
		locationCache.addLocation(location);
	}
	
	/**
	 * Level 0 becomes 4, and any level outside 1 to 8 returns null before the cache is read. The
	 * lookup result is then passed to setLevel with the level actually used.
	 */
	public ReGeocodeResult getReGeocodeFromCache(double latitude, double longitude, int level) {
		if (level == 0) {
			level = 4;
		}

		if (level > 8 || level <= 0) {
			return null;
		}

		ReGeocodeResult result = reGeocodeCache.getReGeocode(latitude, longitude, level);
		LBSLocationUtil.setLevel(result, level);
		return result;
	}
	
	/**
	 * Checks run in order: a null result, then the level default, then the (0,0) point, then the
	 * level range. Only input that passes all four is stored.
	 */
	public void addReGeocodeToCache(double latitude, double longitude, ReGeocodeResult result, int level) {
		if(result == null) {
			return;
		}
		if(level == 0) {
			level = 4;
		}
		if(latitude == 0d && longitude == 0d) {
			return;
		}

		if (level > 8 || level <= 0) {
			return;
		}
		
		reGeocodeCache.putReGeocode(latitude, longitude, result, level);
	}
	
	public void saveCacheToSharedPreference() {
	    LoggerFactory.getTraceLogger().info("CacheManager", "saveCacheToSharedPreference");
		locationCache.save();
		reGeocodeCache.save();
	}
}
