// Stand-in for the file upload SDK: the result of a finished upload.
package com.uploader.export;

import java.util.Map;

public interface ITaskResult {
    /** The server's answer for the business, a JSON text. */
    String getBizResult();

    /** The upload's answer headers (the business answer under x-arup-biz-ret). */
    Map<String, String> getResult();
}
