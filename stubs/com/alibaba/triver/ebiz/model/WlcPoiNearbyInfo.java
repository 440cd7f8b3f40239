// Stand-in for the mini-app e-commerce kit's nearby place: a place's id, name, address, area code and location.
package com.alibaba.triver.ebiz.model;

public class WlcPoiNearbyInfo {
    private String id;
    private String name;
    private String address;
    private String adcode;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    // The delivery-address helper's call: the place's phone (none is kept here).
    public String getTel() {
        return null;
    }
}
