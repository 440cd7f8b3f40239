// Stand-in for the file downloader SDK's DLInputStream: the body stream of one download connection.
package com.taobao.downloader.download.protocol;

public interface DLInputStream {
    int read(byte[] b) throws Exception;

    void close() throws Exception;
}
