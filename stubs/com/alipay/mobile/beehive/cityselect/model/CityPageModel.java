// Stand-in for a page of the city picker: its name, kind, whether the default list shows, and its tabs.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityPageModel implements Serializable {
    public String name;
    public int type;
    public boolean needDefaultList;
    public List<CityTabModel> cityTabModels = new ArrayList<>();
}
