// Stand-in for the gateway's file upload task (mtopsdk.mtop.upload.domain.UploadFileInfo): a file and its business code.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    private String filePath;
    private String bizCode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
