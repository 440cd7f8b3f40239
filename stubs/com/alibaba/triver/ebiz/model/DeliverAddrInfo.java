// Stand-in for the mini-app e-commerce kit's delivery address: its id, the receiver's name and phone, and the address.
package com.alibaba.triver.ebiz.model;

public class DeliverAddrInfo {
    private String id;
    private String name;
    private String mobile;
    private String address;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // The delivery-address helper's calls: the address's parts and coordinates, as the e-commerce request fills them
    // (no request is made here, so none is filled).
    private String city;
    private String cityCode;
    private String x;
    private String y;
    private String prov;
    private String area;
    private String street;

    public String getCity() { return city; }

    public String getCityCode() { return cityCode; }

    public String getX() { return x; }

    public String getY() { return y; }

    public String getProv() { return prov; }

    public String getArea() { return area; }

    public String getStreet() { return street; }
}
