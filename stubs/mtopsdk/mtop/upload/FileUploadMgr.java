// Stand-in for the gateway's file upload manager (mtopsdk.mtop.upload.FileUploadMgr): there is no upload server here,
// so every task fails at once through its listener.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    public void addTask(UploadFileInfo file, FileUploadBaseListener listener) {
        if (listener != null) {
            listener.onError("NO_UPLOAD_SERVICE", "no upload server for " + (file == null ? null : file.getBizCode()));
        }
    }

    public void removeTask(UploadFileInfo file) {
    }
}
