/*
 * Plain holder of a configuration group's name and version; version stays 0 unless the
 * two-argument constructor sets it.
 */
package com.alibaba.android.uniconf.bean;

public class GroupMeta {
    public int version;
    public String name;

    public GroupMeta() {
    }

    public GroupMeta(String name) {
        this.name = name;
    }

    public GroupMeta(int version, String name) {
        this.version = version;
        this.name = name;
    }
}
