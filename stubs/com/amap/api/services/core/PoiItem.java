// Stand-in for the search SDK's PoiItem: a point of interest's title and snippet.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    // The search fills only a title and a snippet here: the item's other facts are not known.
    public String getAdCode() { return null; }
    public String getAdName() { return null; }
    public String getCityCode() { return null; }
    public String getCityName() { return null; }
    public String getDirection() { return null; }
    public int getDistance() { return -1; }
    public String getEmail() { return null; }
    public LatLonPoint getEnter() { return null; }
    public LatLonPoint getExit() { return null; }
    public LatLonPoint getLatLonPoint() { return null; }
    public String getPoiId() { return null; }
    public String getPostcode() { return null; }
    public String getProvinceCode() { return null; }
    public String getProvinceName() { return null; }
    public String getShopID() { return null; }
    public String getTel() { return null; }
    public String getTypeDes() { return null; }
    public String getWebsite() { return null; }
}
