// Stand-in for the map SDK's reverse-geocode result: the place names and codes a location resolved to,
// and the detail level asked for.
package com.alipay.mobile.map.model.geocode;

public class ReGeocodeResult {
    private String cityAdcode;
    private boolean chineseMainLand;
    private String countryCode;
    private String country;
    private String citySimpleName;
    private String city;
    private int level;

    public String getCityAdcode() { return cityAdcode; }
    public void setCityAdcode(String v) { cityAdcode = v; }
    public boolean isChineseMainLand() { return chineseMainLand; }
    public void setChineseMainLand(boolean v) { chineseMainLand = v; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String v) { countryCode = v; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v; }
    public String getCitySimpleName() { return citySimpleName; }
    public void setCitySimpleName(String v) { citySimpleName = v; }
    public String getCity() { return city; }
    public void setCity(String v) { city = v; }
    public int getLevel() { return level; }
    public void setLevel(int v) { level = v; }
}
