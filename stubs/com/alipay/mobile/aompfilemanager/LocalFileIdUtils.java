// Stand-in for the mini-app file manager's local-file ids: a file's id comes from the kernel's local-id
// proxy, a MIME type maps to the JS-API's file type, and the owner id of the sandbox folders is one
// shared id (no signed-in wallet user here).
package com.alipay.mobile.aompfilemanager;

import com.alibaba.ariver.commonability.file.proxy.LocalIdProxy;

public final class LocalFileIdUtils {
    private static final String SHARED_ID = "0";

    private LocalFileIdUtils() {
    }

    public static String getId() {
        return SHARED_ID;
    }

    public static String getLocalId(String path) {
        return LocalIdProxy.get().encodeToLocalId(path);
    }

    /** "image", "video" or "audio" for those MIME types, else null. */
    public static String getFileType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        for (String type : new String[] {"image", "video", "audio"}) {
            if (mimeType.startsWith(type + "/")) {
                return type;
            }
        }
        return null;
    }
}
