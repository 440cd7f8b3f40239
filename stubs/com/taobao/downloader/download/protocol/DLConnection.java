// Stand-in for the file downloader SDK's DLConnection: one download connection.
package com.taobao.downloader.download.protocol;

import java.io.IOException;
import java.net.URL;

public interface DLConnection {
    void openConnection(URL url, Config config) throws IOException;

    void connect() throws IOException;

    int getStatusCode() throws Exception;

    String getHeaderField(String field);

    DLInputStream getInputStream() throws IOException;

    void addRequestProperty(String key, String value);

    void disConnect();

    String getErrorMsg();
}
