// Stand-in for a province of the province picker: code, name and cities in order.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceInfo implements Serializable {
    private String code;
    private String provinceName;
    private final List<CityInfo> citys = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<CityInfo> getCitys() {
        return citys;
    }

    public void addCity(CityInfo city) {
        citys.add(city);
    }
}
