// Stand-in for the mini-app kernel's download request: the URL, and the folder and file name to save to.
package com.alibaba.ariver.kernel.common.network.download;

public class RVDownloadRequest {
    private String downloadUrl;
    private String downloadDir;
    private String downloadFileName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }
}
