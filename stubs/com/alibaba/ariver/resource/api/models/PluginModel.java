// Stand-in for the mini-app resource model of a plugin: its id, versions and package URL.
package com.alibaba.ariver.resource.api.models;

/**
 * Holds a plugin's fields as plain properties, each null until set; no version format is checked.
 */
public class PluginModel {
    private String appId;
    private String version;
    private String developerVersion;
    private String packageUrl;
    private com.alibaba.fastjson.JSONObject extendInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public com.alibaba.fastjson.JSONObject getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(com.alibaba.fastjson.JSONObject extendInfo) {
        this.extendInfo = extendInfo;
    }

    private String requireVersion;

    /** The version an app asks for ("*": any). */
    public String getRequireVersion() {
        return requireVersion;
    }

    public void setRequireVersion(String requireVersion) {
        this.requireVersion = requireVersion;
    }
}
