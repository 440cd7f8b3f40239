/*
 * Holds tracking settings for one object: its runtime class name, a path, an spm string and an
 * enabled flag. These are set at construction and then read through the getters.
 */
package com.alibaba.aliyun.base.component.tracker;

/**
 * spm追踪日志
 */
public class Tracker {

    public String className;
    public String path;
    public String spm = "0.0.0.0";
    public boolean enabled = false;

    /**
     * Records only the class name. enabled stays false, spm keeps its default and path stays null.
     */
    public Tracker(Object obj) {
        this.className = obj.getClass().getName();
    }

    public Tracker(Object obj, boolean enabled, String spm, String path) {
        this.enabled = enabled;
        this.spm = spm;
        this.path = path;

        this.className = obj.getClass().getName();
    }

    public boolean isEnable() {
        return this.enabled;
    }

    public String getClassName() {
        return className;
    }

    public String getPath() {
        return path;
    }

    public String getSpm() {
        return spm;
    }
}
