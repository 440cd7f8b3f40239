// Stand-in for the mini-app city picker's city (missing from the tree).
package com.alibaba.triver.basic.city.model;

import java.io.Serializable;

public class City implements Serializable {
    public String name;
    public String pinyin;
    public String code;

    public City() {
    }

    public City(String name, String pinyin, String code) {
        this.name = name;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
