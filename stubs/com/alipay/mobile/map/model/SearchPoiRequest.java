// Stand-in for the map SDK's POI search request: keywords, city, page, centre and radius in metres.
package com.alipay.mobile.map.model;

public class SearchPoiRequest {
    private String keywords;
    private String city;
    private int pagesize;
    private int pagenum;
    private LatLonPoint latlng;
    private int radius;

    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public int getPagesize() { return pagesize; }
    public void setPagesize(int pagesize) { this.pagesize = pagesize; }
    public int getPagenum() { return pagenum; }
    public void setPagenum(int pagenum) { this.pagenum = pagenum; }
    public LatLonPoint getLatlng() { return latlng; }
    public void setLatlng(LatLonPoint latlng) { this.latlng = latlng; }
    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }
}
