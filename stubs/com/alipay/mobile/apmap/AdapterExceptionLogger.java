// Stand-in for the map adapter's listener of the map SDK's download errors.
package com.alipay.mobile.apmap;

public interface AdapterExceptionLogger {
    void onDownloaderException(int code, int errorType);
}
