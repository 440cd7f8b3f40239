// Stand-in for AppMonitor's dimension: a dimension name.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {
    private final String name;

    public Dimension(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
