// Stand-in for the 3D map SDK's error listener.
package com.amap.api.maps;

public interface ExceptionLogger {
    void onException(Throwable throwable);

    void onDownloaderException(int code, int errorType);
}
