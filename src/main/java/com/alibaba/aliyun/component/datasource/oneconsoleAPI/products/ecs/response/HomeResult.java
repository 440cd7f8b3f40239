package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

/**
 * One section of a home screen: its DinamicX template (name, version, url) and the API whose
 * answer fills it (a container call by app name and action with JSON params, or a custom API
 * when apiName is set). errorData, when true, asks the template to show its error state.
 */
public class HomeResult {
    public String name;
    public String version;
    public String url;
    public String apiName;
    public String apiAppName;
    public String apiAction;
    public String apiParams;
    public Boolean errorData;
    // A section's description, as the home-layout preview (ProductDesDialog) shows it.
    public String title;
    public String description;
    public String sampleUrl;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public String getApiAppName() { return apiAppName; }
    public void setApiAppName(String apiAppName) { this.apiAppName = apiAppName; }
    public String getApiAction() { return apiAction; }
    public void setApiAction(String apiAction) { this.apiAction = apiAction; }
    public String getApiParams() { return apiParams; }
    public void setApiParams(String apiParams) { this.apiParams = apiParams; }
    public Boolean getErrorData() { return errorData; }
    public void setErrorData(Boolean errorData) { this.errorData = errorData; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getSampleUrl() { return sampleUrl; }
}
