// Stand-in for the mobile framework's description of one part of a bundle: the class that implements it.
package com.alipay.mobile.framework;

public class MicroDescription<T> {
    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
