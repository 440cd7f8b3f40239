// Stand-in for the mini-app resource model of an app's release: name, logo, versions, key, package URL, template and plugins.
package com.alibaba.ariver.resource.api.models;

import java.util.List;

/**
 * Holds an app release's fields as plain properties: each getter returns what its setter last
 * stored, each is null until set, and nothing is parsed or checked here.
 */
public class AppInfoModel implements java.io.Serializable {
    private String appId;
    private String name;
    private String desc;
    private String logo;
    private String version;
    private String developerVersion;
    private String appKey;
    private String packageUrl;
    private TemplateConfigModel templateConfig;
    private List<PluginModel> plugins;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public TemplateConfigModel getTemplateConfig() {
        return templateConfig;
    }

    public void setTemplateConfig(TemplateConfigModel templateConfig) {
        this.templateConfig = templateConfig;
    }

    public List<PluginModel> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<PluginModel> plugins) {
        this.plugins = plugins;
    }

    private String vhost;

    /** The app's virtual host (its package's address); none unless set. */
    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }

    private com.alibaba.fastjson.JSONObject subPackages;

    /** The app's sub-package addresses by name ("whole": the whole package), or null. */
    public com.alibaba.fastjson.JSONObject getSubPackages() {
        return subPackages;
    }

    public void setSubPackages(com.alibaba.fastjson.JSONObject subPackages) {
        this.subPackages = subPackages;
    }
}
