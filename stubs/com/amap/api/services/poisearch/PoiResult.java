// Stand-in for the search SDK's PoiResult: the points of interest a search found.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    public PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** One page: the stand-in's results come in one. */
    public int getPageCount() {
        return pois == null ? 0 : 1;
    }
}
