// Stand-in for the map service's POI search callback: the page's items, its number and the page count.
package com.alipay.mobile.framework.service;

import com.alipay.mobile.map.model.geocode.PoiItem;

import java.util.List;

public interface OnPoiSearchListener {
    void onPoiSearched(List<PoiItem> items, int pageNum, int pageCount);
}
