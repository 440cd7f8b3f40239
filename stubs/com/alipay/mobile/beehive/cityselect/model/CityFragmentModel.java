// Stand-in for a sub-screen of the city picker (a country's cities): its name and pages.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityFragmentModel implements Serializable {
    public String name;
    public List<CityPageModel> cityPageModels = new ArrayList<>();
}
