// Stand-in for the map SDK's model of a point of interest, as the POI search fills it.
package com.alipay.mobile.map.model.geocode;

import com.alipay.mobile.map.model.LatLonPoint;

public class PoiItem {
    private String adCode, adName, cityCode, cityName, direction, email, poiId, postcode, provinceCode,
            provinceName, shopID, snippet, tel, title, typeDes, website;
    private int distance;
    private LatLonPoint enter, exit, latLonPoint;

    public void setAdCode(String v) { adCode = v; }
    public void setAdName(String v) { adName = v; }
    public void setCityCode(String v) { cityCode = v; }
    public void setCityName(String v) { cityName = v; }
    public void setDirection(String v) { direction = v; }
    public void setDistance(int v) { distance = v; }
    public void setEmail(String v) { email = v; }
    public void setEnter(LatLonPoint v) { enter = v; }
    public void setExit(LatLonPoint v) { exit = v; }
    public void setLatLonPoint(LatLonPoint v) { latLonPoint = v; }
    public void setPoiId(String v) { poiId = v; }
    public void setPostcode(String v) { postcode = v; }
    public void setProvinceCode(String v) { provinceCode = v; }
    public void setProvinceName(String v) { provinceName = v; }
    public void setShopID(String v) { shopID = v; }
    public void setSnippet(String v) { snippet = v; }
    public void setTel(String v) { tel = v; }
    public void setTitle(String v) { title = v; }
    public void setTypeDes(String v) { typeDes = v; }
    public void setWebsite(String v) { website = v; }
}
