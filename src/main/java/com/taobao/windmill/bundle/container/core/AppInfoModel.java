/*
 * Holds an app's info: basic app metadata, its AppConfigModel, zip version, trace flags, downgrade
 * URL, licenses, allowed server domains, and error text and logo with an optional button text and
 * URL.
 */
package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;
import java.util.List;

public class AppInfoModel implements Serializable{

    public InfoModel appInfo;
    public AppConfigModel appConfig;
    public String zipVersion;
    public TraceInfo traceInfoDTO;
    public String downgradeUrl;
    public String licenses;
    public List<String> serverDomainList;
    public String errorInfo;
    public String errorSubInfo;
    public String errorLogo;
    public boolean needButton = false;
    public String buttonText;
    public String buttonUrl;

    /**
     * Reads false when no trace info is present, otherwise the uploadTLog flag.
     */
    public boolean needUploadLog() {
        return traceInfoDTO == null ? false : traceInfoDTO.uploadTLog;
    }



    public static class InfoModel implements Serializable {
        public String messageUrl;
        public String appId;
        public String appKey;
        public String appName;
        public String appLogo;
        public String appDesc;
        public String type;
        public String version;
        public String frameTempType;
        public String zCacheKey;
        public String zipUrl;
        public String schemaData;
        public String templateAppId;
        public String templateZcacheKey;
        public int bizType;
        public int subBizType;
        /**
         * Defaults to true, unlike the other boolean flags here, which start false.
         */
        public boolean drawerEnable = true;
        public int minSdkVersion;
        public boolean userAuthEnable;
        public boolean licenseEnable;
        public boolean footPrintEnable;
        public boolean favorEnable;
        public boolean specialFavor;
        public boolean abTestEnable = false;
        public List<String> supportAppkeys;

        /**
         * specialFavor forces true; otherwise favorEnable decides, so the result is true when
         * either flag is set.
         */
        public boolean needShowFavor(){
            return specialFavor ? true : favorEnable;
        }
    }

    public static class TraceInfo implements Serializable {
        public boolean uploadTLog;
    }



}
