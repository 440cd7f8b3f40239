// Stand-in for the APM's file uploader (to the log cloud, absent here): nothing is uploaded; the callback
// is told so at once, with no cloud id.
package com.alipay.android.phone.mobilesdk.apm.resource.common.utils;

public final class FileUploaderUtil {
    private FileUploaderUtil() {
    }

    public interface UploadCallback {
        void onFileUpload(boolean success, String cloudId);
    }

    public static void a(String bizType, String filePath, UploadCallback callback) {
        if (callback != null) {
            callback.onFileUpload(false, null);
        }
    }
}
