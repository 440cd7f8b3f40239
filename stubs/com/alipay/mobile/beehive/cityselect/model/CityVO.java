// Stand-in for the city picker's city entry: name, code, spelling, English name, mainland flag, area level
// and, for a country, the pages of its cities.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;
import java.util.List;

public class CityVO implements Serializable {
    public String city;
    public String adCode;
    public String pinyin;
    public String enName;
    public boolean isMainLand;
    public int areaLevel;
    public List<CityFragmentModel> cityFragmentModels;

    @Override
    public String toString() {
        return city + "(" + adCode + ")";
    }
}
