// Stand-in for the mini-app map layer's SDK initializer contract: start-up switches, error listener and version of a map SDK.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

public interface IMapsInitializer<T> extends IMapSDKNode<T> {
    /** Hears the SDK's errors. */
    interface IExceptionLogger {
        void onException(Throwable th);

        void onDownloaderException(int sdk, int code);
    }

    void initialize(Context context);

    void loadWorldGridMap(boolean value);

    void disableCachedMapDataUpdate(boolean disable);

    void setExceptionLogger(IExceptionLogger exceptionLogger);

    void setDownloadCoordinateConvertLibrary(boolean value);

    String getVersion();

    void loadWorldVectorMap(boolean value);
}
