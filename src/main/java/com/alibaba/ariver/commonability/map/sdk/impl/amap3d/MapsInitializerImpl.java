/*
 * Routes global AMap SDK setup through the IMapsInitializer interface by calling static
 * MapsInitializer methods. Because no SDK instance is wrapped, the node handed to the superclass
 * is null. setExceptionLogger adapts the caller's IExceptionLogger into the SDK's ExceptionLogger.
 * The adapter forwards every exception and downloader error, and it also reports an
 * RVOverseaAuthError when an AMapException carries one specific message. Because the settings are
 * static, they apply process-wide rather than to one map.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.utils.RVOverseaAuthError;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.ExceptionLogger;
import com.amap.api.maps.MapsInitializer;

public class MapsInitializerImpl extends AMap3DSDKNode<MapsInitializer> implements IMapsInitializer<MapsInitializer> {

    private static final String TAG = "MapsInitializerImpl";

    public MapsInitializerImpl() {
        // Passes null because every method below uses static MapsInitializer calls.
        super(null);
    }

    /**
     * A RemoteException during initialization is logged and not rethrown, so the caller continues
     * as if initialization returned.
     */
    @Override
    public void initialize(Context context) {
        try {
            // keeps the RemoteException catch valid when initialize declares no such exception
            if (false) {
                throw (RemoteException) null;
            }
            MapsInitializer.initialize(context);
        } catch (RemoteException e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void loadWorldGridMap(boolean value) {
        MapsInitializer.loadWorldGridMap(value);
    }

    @Override
    public void disableCachedMapDataUpdate(boolean disable) {
        MapsInitializer.disableCachedMapDataUpdate(disable);
    }

    /**
     * Passing null clears the SDK's logger; otherwise the anonymous adapter below keeps a
     * reference to the caller's logger for as long as the SDK holds the adapter.
     */
    @Override
    public void setExceptionLogger(final IExceptionLogger exceptionLogger) {
        if (exceptionLogger == null) {
            MapsInitializer.setExceptionLogger(null);
        } else {
            MapsInitializer.setExceptionLogger(new ExceptionLogger() {
                @Override
                public void onException(Throwable e) {
                    // The original exception is forwarded first, so the caller sees it before any
                    // extra error derived from it.
                    exceptionLogger.onException(e);
                    if (e instanceof AMapException) {
                        try {
                            String exceptionMsg = e.getMessage();
                            // Only an AMapException whose message exactly equals this text
                            // triggers a second callback with an RVOverseaAuthError; an empty or
                            // null message skips the comparison.
                            if (!TextUtils.isEmpty(exceptionMsg) && exceptionMsg.equals("海外鉴权失败")) {
                                exceptionLogger.onException(new RVOverseaAuthError());
                            }
                        } catch (Throwable throwable) {
                            // Failures while inspecting the message are logged, so they do not
                            // escape the SDK callback.
                            RVLogger.e(TAG, throwable);
                        }
                    }
                }

                @Override
                public void onDownloaderException(int errorCode, int packageId) {
                    exceptionLogger.onDownloaderException(errorCode, packageId);
                }
            });
        }

    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean value) {
        MapsInitializer.setDownloadCoordinateConvertLibrary(value);
    }

    @Override
    public String getVersion() {
        return MapsInitializer.getVersion();
    }

    @Override
    public void loadWorldVectorMap(boolean value) {
        MapsInitializer.loadWorldVectorMap(value);
    }
}
