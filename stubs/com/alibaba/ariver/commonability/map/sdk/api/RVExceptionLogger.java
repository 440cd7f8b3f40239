// Stand-in for the mini-app map layer's host error listener: told of a map SDK's download errors.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface RVExceptionLogger {
    void onDownloaderException(int sdk, int code);
}
