/*
 * Holds one patch configuration. The app version, type, priority and beta flag are fixed at
 * construction, while the zip package list, md5 and mode are set afterward. SoPatchCache converts
 * it to and from a string through StringConfigureTransfer and stores it in a file.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class SoPatchConfigure {
    /**
     * 补丁类型
     */
    public final String type;
    /**
     * 补丁报对应的基包的版本号
     */
    public final String appVersion;
    public final int priority;
    /**
     * 是否beta
     */
    public final boolean beta;

    /**
     * 远端下发的zip包，内含多个SO
     */
    public List<SoPatchZipText> zipTexts;

    /**
     * Mode stays "remote" until setMode replaces it.
     */
    public String modeValue = "remote";

    /**
     * Null until setMd5 is called.
     */
    public String md5Value;

    public SoPatchConfigure(String appVersion,String type, int priority,boolean beta) {
        this.appVersion = appVersion;
        this.type = type;
        this.priority = priority;
        this.beta = beta;
    }

    public String appVersion() {
        return this.appVersion;
    }

    /**
     * Returns the stored list itself rather than a copy, and null if setZipTexts was never called.
     */
    public List<SoPatchZipText> getZipTexts() {
        return zipTexts;
    }

    public boolean isBeta() {
        return beta;
    }

    public String md5() {
        return this.md5Value;
    }

    public String mode() {
        return this.modeValue;
    }

    public int priority() {
        return this.priority;
    }

    public void setMd5(String md5) {
        this.md5Value = md5;
    }

    public void setMode(String modeValue) {
        this.modeValue = modeValue;
    }

    public void setZipTexts(List<SoPatchZipText> zipTexts) {
        this.zipTexts = zipTexts;
    }

    public String type() {
        return this.type;
    }
}
