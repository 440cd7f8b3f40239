// Stand-in for the mini-app resource layer's package download request: what to fetch, where to, for which
// app and version, and whether it is urgent.
package com.alibaba.ariver.resource.api;

public class PackageDownloadRequest {
    private String appId;
    private String version;
    private String downloadUrl;
    private String downloadDir;
    private String fileName;
    private String filePath;
    private boolean urgentResource;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public void setDownloadDir(String downloadDir) { this.downloadDir = downloadDir; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public boolean isUrgentResource() { return urgentResource; }
    public void setIsUrgentResource(boolean urgentResource) { this.urgentResource = urgentResource; }

    @Override
    public String toString() {
        return "PackageDownloadRequest{appId=" + appId + ", url=" + downloadUrl + ", path=" + filePath + "}";
    }
}
