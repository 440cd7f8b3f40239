// Stand-in for the gateway's file upload listener (mtopsdk.mtop.upload.FileUploadBaseListener): told when an upload fails.
package mtopsdk.mtop.upload;

public interface FileUploadBaseListener {
    void onError(String errCode, String errMsg);
}
