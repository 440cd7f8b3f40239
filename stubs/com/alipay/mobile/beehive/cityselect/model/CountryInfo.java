// Stand-in for a country of the province picker: code, name and provinces in order.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryInfo implements Serializable {
    private String code;
    private String countryName;
    private final List<ProvinceInfo> provinces = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public List<ProvinceInfo> getProvinces() {
        return provinces;
    }

    public void addProvince(ProvinceInfo province) {
        provinces.add(province);
    }
}
