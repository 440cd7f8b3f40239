// Stand-in for the file upload SDK: a file to upload.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
