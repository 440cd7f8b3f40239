// Stand-in for the mini-app city picker's listed city: its name, province and area code.
package com.alibaba.triver.basic.city.model;

public class CityData extends City {
    public String province;

    public CityData(String name, String province, String code) {
        super(name, null, code);
        this.province = province;
    }
}
