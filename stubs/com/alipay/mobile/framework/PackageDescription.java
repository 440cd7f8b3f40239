// Stand-in for the mobile framework's package description: a marker kind (in the class name) and its names.
package com.alipay.mobile.framework;

public class PackageDescription extends MicroDescription<Object> {
    private String[] info;

    public void setInfo(String[] info) {
        this.info = info;
    }
}
