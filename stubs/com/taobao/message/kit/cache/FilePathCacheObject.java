// Stand-in for the messaging kit's FilePathCacheObject: a cached resource's local file path.
package com.taobao.message.kit.cache;

import java.io.Serializable;

public class FilePathCacheObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
