// Stand-in for the file upload SDK: the result of a finished upload.
package com.uploader.export;

public interface ITaskResult {
    /** The server's answer for the business, a JSON text. */
    String getBizResult();
}
