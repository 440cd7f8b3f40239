// Stand-in for the e-commerce kit's address answer to the chooseAddress JS API (its fields are the answer's keys).
package com.alibaba.triver.ebiz.utils;

public class AddressResult {
    public String name;
    public String telNumber;
    public String provinceName;
    public String cityName;
    public String cityCode;
    public String countyName;
    public String streetName;
    public String streetCode;
    public String detailInfo;
    public String latitude;
    public String longitude;
    public String nationalCode;
    public String type;
}
