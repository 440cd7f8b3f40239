// Stand-in for the slide config SDK's result of one config name: its name and version.
package com.taobao.slide.model;

public class ResultDO {
    public String name;
    public String version;

    @Override
    public String toString() {
        return "ResultDO{name=" + name + ", version=" + version + "}";
    }
}
