// Stand-in for the mini-app map layer's 2D map adapter MapsInitializerImpl: there is no map engine to set up; its version is none
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;

public class MapsInitializerImpl extends AMap2DSDKNode<Object> implements IMapsInitializer<Object> {
    public MapsInitializerImpl() {
        super(new Object());
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void loadWorldGridMap(boolean value) {
    }

    @Override
    public void disableCachedMapDataUpdate(boolean disable) {
    }

    @Override
    public void setExceptionLogger(IExceptionLogger exceptionLogger) {
    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean value) {
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public void loadWorldVectorMap(boolean value) {
    }
}
