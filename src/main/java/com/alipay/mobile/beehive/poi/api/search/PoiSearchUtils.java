/*
 * Runs a keyword search for points of interest through the AMap search SDK and hands the results
 * to a framework listener as the app's own PoiItem model. searchPoiBySDK builds a query from the
 * request: keywords, city, page size and number, a center point and an optional radius bound. It
 * then starts an asynchronous search. The SDK callback converts the result with toPoiItemsOfLbs
 * and calls the listener once with the list, the requested page number and the total page count. A
 * null context, request or listener makes the call do nothing, and the listener is never called.
 */
package com.alipay.mobile.beehive.poi.api.search;

import android.content.Context;

import com.alipay.mobile.framework.service.OnPoiSearchListener;
import com.alipay.mobile.map.model.SearchPoiRequest;
import com.alipay.mobile.nebula.util.H5Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiSearchUtils {
    private static final String TAG = "PoiSearchUtils";

    /**
     * The request's latlng is read with no null check, so the caller must always set it.
     */
    public static void searchPoiBySDK(Context context, final SearchPoiRequest request, final OnPoiSearchListener listener) {
        if (context != null && request != null && listener != null) {
            H5Log.d(TAG, "searchPoiBySDK");
            PoiSearch.Query poiSearchQuery = new PoiSearch.Query(request.getKeywords(), "", request.getCity());
            poiSearchQuery.setPageSize(request.getPagesize());
            poiSearchQuery.setPageNum(request.getPagenum());
            poiSearchQuery.setLocation(new LatLonPoint(request.getLatlng().getLatitude(), request.getLatlng().getLongitude()));
            PoiSearch poiSearch = new PoiSearch(context, poiSearchQuery);
            // A radius of zero or less sets no bound, leaving only the query location as a center
            // hint.
            if (request.getRadius() > 0) {
                // The bound is centered on the same point that was just set as the query location.
                poiSearch.setBound(new PoiSearch.SearchBound(poiSearchQuery.getLocation(), request.getRadius()));
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    H5Log.d(PoiSearchUtils.TAG, "onPoiSearched");
                    List<com.alipay.mobile.map.model.geocode.PoiItem> objList = null;
                    // If conversion throws, the error is only logged and the listener is still
                    // called with a null list, so listeners must handle null.
                    try {
                        objList = PoiSearchUtils.toPoiItemsOfLbs(poiResult);
                    } catch (Throwable e) {
                        H5Log.e(PoiSearchUtils.TAG, e);
                    }
                    // The page count falls back to 0 when the SDK gives no result; rCode is not
                    // passed on, so the listener cannot tell an error from no hits.
                    listener.onPoiSearched(objList, request.getPagenum(), poiResult != null ? poiResult.getPageCount() : 0);
                }

                // Single-item lookups are never started here, so this callback only logs.
                public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                    H5Log.d(PoiSearchUtils.TAG, "onPoiItemSearched");
                }
            });
            // Returns at once; the listener runs later from the SDK callback above.
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Returns null, not an empty list, for a null result or zero hits, so the caller sees the same
     * null as after a conversion failure.
     */
    private static List<com.alipay.mobile.map.model.geocode.PoiItem> toPoiItemsOfLbs(PoiResult poiResult) {
        List<com.alipay.mobile.map.model.geocode.PoiItem> poiItems;
        if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().size() == 0) {
            return null;
        }
        poiItems = new ArrayList<>();
        Iterator it = poiResult.getPois().iterator();
        while (it.hasNext()) {
            PoiItem poiItem = (PoiItem) it.next();
            // Each SDK item is copied field by field into a new app-model item, and SDK
            // coordinates are rebuilt as the app's LatLonPoint type.
            com.alipay.mobile.map.model.geocode.PoiItem curPoiItem = new com.alipay.mobile.map.model.geocode.PoiItem();
            curPoiItem.setAdCode(poiItem.getAdCode());
            curPoiItem.setAdName(poiItem.getAdName());
            curPoiItem.setCityCode(poiItem.getCityCode());
            curPoiItem.setCityName(poiItem.getCityName());
            curPoiItem.setDirection(poiItem.getDirection());
            curPoiItem.setDistance(poiItem.getDistance());
            curPoiItem.setEmail(poiItem.getEmail());
            // Entrance, exit and location points are copied only when present; otherwise they stay
            // unset on the new item.
            if (poiItem.getEnter() != null) {
                curPoiItem.setEnter(new com.alipay.mobile.map.model.LatLonPoint(poiItem.getEnter().getLatitude(), poiItem.getEnter().getLongitude()));
            }
            if (poiItem.getExit() != null) {
                curPoiItem.setExit(new com.alipay.mobile.map.model.LatLonPoint(poiItem.getExit().getLatitude(), poiItem.getExit().getLongitude()));
            }
            if (poiItem.getLatLonPoint() != null) {
                curPoiItem.setLatLonPoint(new com.alipay.mobile.map.model.LatLonPoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
            }
            curPoiItem.setPoiId(poiItem.getPoiId());
            curPoiItem.setPostcode(poiItem.getPostcode());
            curPoiItem.setProvinceCode(poiItem.getProvinceCode());
            curPoiItem.setProvinceName(poiItem.getProvinceName());
            curPoiItem.setShopID(poiItem.getShopID());
            curPoiItem.setSnippet(poiItem.getSnippet());
            curPoiItem.setTel(poiItem.getTel());
            curPoiItem.setTitle(poiItem.getTitle());
            curPoiItem.setTypeDes(poiItem.getTypeDes());
            curPoiItem.setWebsite(poiItem.getWebsite());
            poiItems.add(curPoiItem);
        }
        return poiItems;
    }
}
