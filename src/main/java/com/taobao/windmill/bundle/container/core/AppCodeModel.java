/*
 * Holds the fields of one app code string split on '|': app id, cache key, status, version, name,
 * logo and page mode. The parsing constructor fills them once and getters read them back. The
 * no-argument constructor leaves them unset, so getStatus falls back to ONLINE and isValid is
 * false. startPath, query, orgUrl, loadingType and runMode are public and set from outside.
 */
package com.taobao.windmill.bundle.container.core;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.frame.FrameType;

import java.io.Serializable;

public class AppCodeModel implements Serializable{

    public String startPath;
    public String query;
    public String orgUrl;
    /** appcode 解析，参数列表（以 | 分隔）：
     *  0：appId 必须
     *  1：zCacheKey
     *  2：状态 0 ONLINE 线上，1 PREVIEW 预览，2 CHECKING 审核
     *  3：版本号
     *  4：应用名
     *  5：应用logo
     *  8：页面模式，见 FrameType
     */
    public String appCode;
    private String appId;
    private String zCacheKey;
    private Status status;
    private String version;
    private String appName;
    private String appLogo;
    private FrameType.Type frameTempType = FrameType.Type.Default;
    public int loadingType = 0;
    public RunMode runMode;

    /**
     * Each field is read only when the split yields enough parts, so a short code fills just its
     * leading fields. String.split drops trailing empty parts, so "id|key||" counts as two parts.
     * For example "a1|k9|1|2.0" gives appId a1, status PREVIEW, zCacheKey null and version 2.0.
     */
    public AppCodeModel(String appcodeStr) {
        String[] pkg = appcodeStr.split("\\|");
        int num = pkg.length;
        if (num > 0) {
            appId = pkg[0];
            if (num > 1) {
                zCacheKey = pkg[1];
                if (num > 2) {
                    try{
                        switch (Integer.parseInt(pkg[2])) {
                            case 0:
                                status = Status.ONLINE;
                                break;
                            case 1:
                                status = Status.PREVIEW;
                                // Preview and checking codes drop the cache key parsed from part
                                // 1.
                                zCacheKey = null;
                                break;
                            case 2:
                                status = Status.CHECKING;
                                zCacheKey = null;
                                break;
                            default:
                                status = Status.ONLINE;
                        }
                    }catch (Exception e){
                        status = Status.ONLINE;
                    }
                    if (num > 3) {
                        version = pkg[3];
                        if (num > 4) {
                            appName = pkg[4];
                            if (num > 5) {
                                appLogo = pkg[5];
                                // A bare logo name like "a.png" gets the https prefix; full http
                                // or https URLs and empty values are kept as given.
                                if(!TextUtils.isEmpty(appLogo) && !appLogo.startsWith("http://") && !appLogo.startsWith("https://")){
                                    appLogo = "https://ossgw.alicdn.com/taobao-miniapp/"+appLogo;
                                }
                                // Parts 6 and 7 are skipped; the page mode is read only when at
                                // least nine parts exist, otherwise frameTempType stays Default.
                                if (num > 8) {
                                    frameTempType = FrameType.str2Type(pkg[8], true);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    public AppCodeModel(){}

    public String getAppId() {
        return appId;
    }

    public String getZCacheKey() {
        return zCacheKey;
    }

    public void setZCacheKey(String key) {
        zCacheKey = key;
    }

    public Status getStatus() {
        // Covers models built without a status part or with the empty constructor; the ONLINE
        // default is stored on first read.
        if (status == null) {
            status = Status.ONLINE;
        }
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public FrameType.Type getFrameTempType(){
        return frameTempType;
    }

    public void setFrameTempType(String customFrameTempType){
        frameTempType = FrameType.str2Type(customFrameTempType, true);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appId);
    }

    public enum Status {
        ONLINE("online"), PREVIEW("preview"), CHECKING("checking");
        private String name;

        Status(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
