// Stand-in for a city of the province picker: code and name.
package com.alipay.mobile.beehive.cityselect.model;

import java.io.Serializable;

public class CityInfo implements Serializable {
    private String code;
    private String cityName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
