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
}
