// Stand-in for the mini-app city picker's located city: its name, province and area code.
package com.alibaba.triver.basic.city.model;

public class LocatedCityData extends CityData {
    public LocatedCityData(String name, String province, String code) {
        super(name, province, code);
    }
}
