// Stand-in for a tab of the city picker: its name, kind (0 cities, 1 current location, 2 countries), searchability and entries.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityTabModel implements Serializable {
    public String name;
    public int type;
    public boolean needSearch;
    public List<CityVO> cityVOs = new ArrayList<>();
}
