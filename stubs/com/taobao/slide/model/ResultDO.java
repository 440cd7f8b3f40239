// Stand-in for the slide config SDK's result of one config name: its name, version and extra payload text.
package com.taobao.slide.model;

public class ResultDO {
    public String name;
    public String version;
    public String peaExtra;

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + "}";
    }
}
