package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

/**
 * One section of a home screen: its DinamicX template (name, version, url) and the API whose
 * answer fills it (a container call by app name and action with JSON params, or a custom API
 * when apiName is set). errorData, when true, asks the template to show its error state.
 * On the custom-home page a section also has its id, its status ("off" when switched off) and a new
 * flag; the page edits copies (clone).
 */
public class HomeResult implements Cloneable {
    public String id;
    public String status;
    public boolean isNew;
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
    public String getId() { return id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public boolean isUsing() { return !"off".equals(status); }
    public void setUsing(boolean using) { this.status = using ? "on" : "off"; }
    public boolean isNew() { return isNew; }

    @Override
    public HomeResult clone() throws CloneNotSupportedException {
        return (HomeResult) super.clone();
    }
}
