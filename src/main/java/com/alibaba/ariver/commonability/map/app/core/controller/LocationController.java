/*
 * Drives the map component's own location display. It acts as the map's location source, runs a
 * low-power AMap location client, keeps one rotating marker at the latest fix, and reports
 * success, failure and time to first fix. onRender reads mShowLocation and either opens location
 * or tears it down with deactivate; opening can first wait on an asynchronous permission check
 * made through a bridge API call. Fixes arrive in onLocationChanged, which first hands them to
 * one-shot external listeners and then stores the fix and calls setLocation to create or move the
 * marker. Pause, resume and destroy hooks stop, restart or flag the client, and the auth flags let
 * only one permission check run at a time.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.R;
import com.alibaba.ariver.commonability.map.app.core.H5MapMarker;
import com.alibaba.ariver.commonability.map.app.core.SensorEventHelper;
import com.alibaba.ariver.commonability.map.app.data.LocationMarker;
import com.alibaba.ariver.commonability.map.app.data.MapData;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVLocationSource;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationController extends H5MapController implements RVLocationSource, AMapLocationListener {
    /**
     * Edge length in dp of the square default location icon; it is converted to pixels for the
     * current context before the drawable is resized.
     */
    private static final int FORMAT_SIZE_DP = 30;
    public static final int ERROR_CODE_SILENT_DENY = 2002; //静默拒绝时，返回errorCode：2002
    protected SensorEventHelper mSensorEventHelper; //用于定位蓝点
    protected AMapLocationClient mLocationClient; //定位客户端
    protected AMapLocationClientOption mLocationOption; //声明AMapLocationClientOption对象
    /**
     * Last accepted successful fix. It is null until the first fix and again after deactivate, and
     * it is used both to drop repeated positions and to redraw the marker on render.
     */
    protected AMapLocation mAMapLocation;
    /**
     * Set by activate and cleared by deactivate; while it is null, onLocationChanged ignores every
     * callback, including external listener delivery.
     */
    protected RVLocationSource.OnLocationChangedListener mListener; //定位监听器
    protected RVMarker mLocationMarker; //地图位置标点
    /**
     * Wraps mLocationMarker so the sensor helper and the marker controller can act on it. Its
     * marker field holds the page-supplied LocationMarker data, or null for the default icon.
     */
    protected H5MapMarker mH5LocationMarker; //地图位置
    protected boolean mDestroyed; //是否已销毁
    protected boolean mShowLocation; //是否显示位置信息
    protected boolean mAuthMapLocationSuccess; //地图组件是否已确认定位权限
    protected AtomicBoolean mAuthMapLocationRunning = new AtomicBoolean(); //地图组件确认定位权限的task是否正在运行
    protected boolean mNeedStartLocationOnceAfterAuth = false; //在地图组件去确认定位权限后，是否需要再启动定位一次
    protected boolean mShowLocationAuthEnable = false; //是否需要权限属性
    /**
     * Set by openLocation and reset to 0 by the first setLocation afterwards, so the elapsed time
     * is reported once per open rather than on every fix.
     */
    protected long mOpenLocationTime; //openLocation的时间
    /**
     * Created lazily on the first add. It is volatile for the double-checked creation below, and
     * copy-on-write so notify can iterate while other threads add or remove listeners.
     */
    protected volatile List<AMapLocationListener> mLocationChangeListeners;

    public LocationController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    public void addLocationChangeLister(AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        // The unlocked read is a fast path; the second check under the lock stops two threads from
        // each creating a list and losing one of the added listeners.
        if (mLocationChangeListeners == null) {
            synchronized (this) {
                if (mLocationChangeListeners == null) {
                    mLocationChangeListeners = new CopyOnWriteArrayList<>();
                }
            }
        }
        mLocationChangeListeners.add(listener);
    }

    public void removeLocationChangeLister(AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocationChangeListeners != null) {
            mLocationChangeListeners.remove(listener);
        }
    }

    /**
     * Each registered listener receives one location, and then the list is emptied. A listener
     * therefore hears only the next fix, or the destroy call, and must register again to hear
     * more.
     */
    public void notifyAllLocationChangeListeners(AMapLocation aMapLocation) {
        if (mLocationChangeListeners != null) {
            for (AMapLocationListener listener : mLocationChangeListeners) {
                listener.onLocationChanged(aMapLocation);
            }
            mLocationChangeListeners.clear();
        }
    }

    //开始定位 -- 激活定位
    @Override
    public void activate(RVLocationSource.OnLocationChangedListener listener) {
        RVLogger.d("RVEmbedMapView", "activate");
        // The listener is stored even when no context is available. The client is built only once,
        // so while a client exists a repeated activate just replaces the listener.
        this.mListener = listener;

        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }

        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context); // 定位初始化客户端
            mLocationOption = new AMapLocationClientOption(); // 定位初始化定位参数
            // 设置定位参数
            mLocationClient.setLocationListener(LocationController.this); // 设置定位监听
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); // 设置定位模式为低功耗模式
            mLocationClient.setLocationOption(mLocationOption); // 设置定位参数
            mLocationClient.startLocation(); // 启动定位

            if (mSensorEventHelper == null) {
                // The sensor helper is created once and reused across deactivate and activate
                // cycles. Its rotation target is set later, in setLocation, once the marker
                // exists.
                mSensorEventHelper = new SensorEventHelper(context, mMapContainer.configController.isMapMultiSensorsEnabled());
            }
            mSensorEventHelper.registerSensorListener();
        }
    }

    //停止定位 -- 取消定位
    @Override
    public void deactivate() {
        RVLogger.d("RVEmbedMapView", "deactivate");
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation(); //停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            if (mSensorEventHelper != null) {
                mSensorEventHelper.unRegisterSensorListener();
            }
        }
        // Nulling the client lets the next activate build a fresh one. Removing the marker and
        // clearing mAMapLocation means the next fix is neither skipped as a duplicate nor drawn on
        // a stale marker.
        mLocationClient = null;
        if (mLocationMarker != null) {
            mLocationMarker.remove();
            mLocationMarker = null;
            mH5LocationMarker = null;
        }
        mAMapLocation = null;
    }

    /*
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // External listeners are notified before the context and error checks, so they also
        // receive failed fixes, for example one with a non-zero error code.
        if (mListener != null && aMapLocation != null) {
            notifyAllLocationChangeListeners(aMapLocation);
            if (mMapContainer.getContext() == null) {
                return;
            }
            // A fix at exactly the same latitude and longitude as the stored one returns early,
            // with no marker move and no success report. Two successive fixes at 30.0, 120.0 are
            // therefore reported once.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                if (mAMapLocation != null &&
                        mAMapLocation.getLatitude() == aMapLocation.getLatitude() &&
                        mAMapLocation.getLongitude() == aMapLocation.getLongitude()) {
                    return;
                }
                mAMapLocation = aMapLocation;
                setLocation();
                mMapContainer.reportController.reportLocation(true);
            } else {
                //显示错误信息errorCode是错误码，errorInfo是错误信息，详见错误码表。
                RVLogger.e("RVEmbedMapView", "location failed," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                mMapContainer.reportController.reportLocation(false);
            }
        }
    }

    /**
     * Reports the time to first fix, then lazily builds the marker with the default icon centred
     * on the point (anchor 0.5, 0.5). It applies any locationMarker from the initial map data and
     * moves the marker to mAMapLocation. Without a map it returns after the timing report.
     */
    protected void setLocation() {
        if (mAMapLocation == null) {
            return;
        }

        if (mOpenLocationTime != 0) {
            long locationTime = mOpenLocationTime;
            mOpenLocationTime = 0;
            long endTime = System.currentTimeMillis();
            // For example, an open at 1000 ms and this call at 1800 ms report 800.
            mMapContainer.reportController.reportLocationTime(endTime - locationTime);
        }

        RVLogger.d("RVEmbedMapView", "setLocation");

        RVAMap aMap = mMapContainer.getMap();
        if (aMap == null) {
            return;
        }

        if (mLocationMarker == null) {
            Context context = mMapContainer.getContext();
            if (context == null) {
                return;
            }
            RVMarkerOptions markerOptions = new RVMarkerOptions(aMap);
            markerOptions.icon(RVBitmapDescriptorFactory.fromBitmap(aMap, H5MapUtils.resizeBitmap(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.location),
                    DimensionUtil.dip2px(context, FORMAT_SIZE_DP), DimensionUtil.dip2px(context, FORMAT_SIZE_DP))))
                    .anchor(0.5f, 0.5f).setFlat(true);
            mLocationMarker = aMap.addMarker(markerOptions);
            mH5LocationMarker = new H5MapMarker(null, mLocationMarker);
            //从初始数据中获取locationMarker
            MapData mapData = mMapContainer.renderController.getMapData();
            if (mapData != null && mapData.setting != null && mapData.setting.locationMarker != null) {
                // This runs only after both mLocationMarker and mH5LocationMarker are assigned,
                // because updateLocationMarker does nothing while either of them is null.
                updateLocationMarker(mapData.setting.locationMarker);
            }
            RVLogger.d("RVEmbedMapView", "add locationMarker");
        }
        if (mSensorEventHelper != null && mLocationMarker != null) {
            mSensorEventHelper.setCurrentMarker(mH5LocationMarker);//定位图标旋转
        }
        if (mLocationMarker != null) {
            // The position is set on every accepted fix, including the first, after any styling.
            mLocationMarker.setPosition(new RVLatLng(aMap, mAMapLocation.getLatitude(), mAMapLocation.getLongitude()));
        }
    }

    /**
     * Drops the references without removing the marker from the map, so the next setLocation
     * creates a new marker.
     */
    public void clear() {
        mLocationMarker = null;
        mH5LocationMarker = null;
    }

    /**
     * 开启定位
     */
    protected void openLocation() {
        RVAMap aMap = mMapContainer.getMap();
        if (aMap == null) {
            return;
        }
        // The start time is recorded only when a map exists. Registering this controller as the
        // RVLocationSource makes activate, which builds the client, its entry point.
        mOpenLocationTime = System.currentTimeMillis();
        RVLogger.d("RVEmbedMapView", "openLocation");
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setMyLocationType(RVAMap.LOCATION_TYPE_LOCATE(aMap));// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转
    }

    public void onWebViewResume() {
        // Location restarts only when display is on and a client exists. If a permission check has
        // just been posted or is still pending, the restart is left to onAuthLocationSuccess.
        if (mShowLocation && mLocationClient != null) {
            if (authLocation()) {
                return;
            }
            RVLogger.d("RVEmbedMapView", "onWebViewResume startLocation");
            mLocationClient.startLocation();
        }
    }

    public void onWebViewPause() {
        if (mLocationClient != null) {
            RVLogger.d("RVEmbedMapView", "onWebViewPause stopLocation");
            mLocationClient.stopLocation();
        }
        // When the auth check is configured, pausing drops the earlier grant. The next resume or
        // render checks permission again, and onAuthLocationSuccess then restarts the existing
        // client once.
        if (mMapContainer.configController.isMapAuthLocationEnabled()) {
            mNeedStartLocationOnceAfterAuth = true;
            mAuthMapLocationSuccess = false;
        }
    }

    public void onDestroy() {
        // The flag makes pending auth tasks and callbacks bail out. The one-shot listeners are
        // flushed with the last fix, which is null if none arrived or after deactivate.
        mDestroyed = true;
        notifyAllLocationChangeListeners(mAMapLocation);
    }

    public void setShowLocation(boolean showLocation) {
        this.mShowLocation = showLocation;
    }

    public boolean isShowLocation() {
        return this.mShowLocation;
    }

    /**
     * When location is shown and both a client and a fix exist, this only redraws. Otherwise it
     * opens location, unless authLocation has posted or is awaiting a permission check. When
     * location is hidden, everything is torn down.
     */
    public void onRender() {
        if (mShowLocation) {
            if (mLocationClient != null && mAMapLocation != null) {
                setLocation();
                // 开启定位
            } else if (!authLocation()) {
                openLocation();
            }
        } else {
            // 关闭定位
            RVLogger.d("RVEmbedMapView", "closeLocation");
            deactivate();
        }
    }

    public AMapLocation getAMapLocation() {
        return mAMapLocation;
    }

    //更新定位标记
    public void updateLocationMarker(LocationMarker locationMarker) {
        // Has an effect only once the marker exists, and it mutates the passed LocationMarker.
        // Null data restores the flat default icon and clears the title, snippet, attached object
        // and info window.
        Context context = mMapContainer.getContext();
        if (context == null) {
            return;
        }
        if (mH5LocationMarker != null && mLocationMarker != null) {
            mH5LocationMarker.marker = locationMarker;
            if (mH5LocationMarker.marker == null) {
                Bitmap bitmap = H5MapUtils.resizeBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.location),
                        DimensionUtil.dip2px(context, FORMAT_SIZE_DP), DimensionUtil.dip2px(context, FORMAT_SIZE_DP));
                mLocationMarker.setFlat(true);
                mLocationMarker.setIcon(RVBitmapDescriptorFactory.fromBitmap(mLocationMarker, bitmap));
                mLocationMarker.setTitle(null);
                mLocationMarker.setSnippet(null);
                mLocationMarker.setObject(null);
                mLocationMarker.hideInfoWindow();
            } else {
                // The page-supplied coordinates and fixedPoint are overwritten before the generic
                // marker update; the marker's position itself still comes from setLocation.
                mH5LocationMarker.marker.latitude = -1;
                mH5LocationMarker.marker.longitude = -1;
                mH5LocationMarker.marker.fixedPoint = null;
                // When a rotate value is given, the marker is not flat and its rotation angle
                // restarts at 0; otherwise it lies flat.
                if (mH5LocationMarker.marker.rotate != null) {
                    mLocationMarker.setFlat(false);
                    mH5LocationMarker.setRotateAngle(0);
                } else {
                    mLocationMarker.setFlat(true);
                }
                mMapContainer.markerController.updateMarker(mH5LocationMarker);
            }
        }
    }

    /**
     * Returns true when a permission check is running or has just been posted, and callers must
     * then not start location. It returns false to let them proceed: the check is disabled,
     * already granted, or posting threw.
     */
    protected boolean authLocation() {
        if (!mShowLocationAuthEnable) {
            return false;
        }

        if (!mMapContainer.configController.isMapAuthLocationEnabled()) {
            return false;
        }
        if (mAuthMapLocationSuccess) {
            //权限已经确认成功
            return false;
        }
        // A pending check returns true, so repeated renders or resumes wait for it instead of
        // starting location.
        if (mAuthMapLocationRunning.get()) {
            RVLogger.d("RVEmbedMapView", "authLocation is running");
            return true;
        }

        if (mMapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "start authLocation");
        }
        try {
            // The flag is set before posting, so calls made while the check is pending return true
            // instead of starting a second request. It is cleared in the callback, when the task
            // returns early, or when either try block catches.
            mAuthMapLocationRunning.set(true);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // State is checked again when the delayed task runs, because the page may have
                    // been destroyed or hidden meanwhile. Clearing the flag lets a later call
                    // retry.
                    if (mDestroyed) {
                        RVLogger.d("RVEmbedMapView", "run authLocation when destroyed");
                        mAuthMapLocationRunning.set(false);
                        return;
                    }
                    if (!mMapContainer.renderController.isShowing()) {
                        RVLogger.d("RVEmbedMapView", "run authLocation when hidden");
                        mAuthMapLocationRunning.set(false);
                        return;
                    }
                    try {
                        // Configuration chooses which bridge API performs the permission request.
                        String requestPerm = mMapContainer.configController.isMapAuthLocationByLbs() ? "getCurrentLocation" : "authMapLocation";
                        Page page = mMapContainer.getPage();
                        NativeCallContext callContext = new NativeCallContext.Builder()
                                .node(page)
                                .name(requestPerm)
                                .params(new JSONObject())
                                .id(String.valueOf(NativeCallContext.generateUniqueId()))
                                .build();
                        SendToNativeCallback callback = new SendToNativeCallback() {
                            @Override
                            public void onCallback(JSONObject data, boolean isLocalCall) {
                                mAuthMapLocationRunning.set(false);
                                if (mMapContainer.debuggable) {
                                    RVLogger.d("RVEmbedMapView", "authLocation: " + data);
                                }
                                if (mDestroyed) {
                                    RVLogger.d("RVEmbedMapView", "onAuthLocationSuccess when destroyed");
                                    return;
                                }
                                if (!mMapContainer.renderController.isShowing()) {
                                    RVLogger.d("RVEmbedMapView", "onAuthLocationSuccess when hidden");
                                    return;
                                }
                                // A missing error defaults to 0 and counts as granted. Only 5,
                                // 2001 and ERROR_CODE_SILENT_DENY lead to failure, which tears
                                // location down; any other value, for example 0 or 3, calls
                                // onAuthLocationSuccess.
                                int error = JSONUtils.getInt(data, "error", 0);
                                if (error != 5 && error != 2001 && error != ERROR_CODE_SILENT_DENY) {
                                    // Both outcomes are handled through runOnMain, like the check
                                    // itself.
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAuthLocationSuccess();
                                        }
                                    });
                                } else {
                                    RVLogger.d("RVEmbedMapView", "authLocation failed");
                                    ExecutorUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAuthLocationFailed();
                                        }
                                    });
                                }
                            }
                        };

                        DefaultApiContext apiContext = new DefaultApiContext(page, callContext.getPluginId());
                        apiContext.callBridgeApi(callContext, callback, true);
                    } catch (Throwable tr) {
                        RVLogger.e("RVEmbedMapView", tr);
                        mAuthMapLocationRunning.set(false);
                    }
                }
            }, 16L);
            return true;
        } catch (Throwable th) {
            RVLogger.e("RVEmbedMapView", th);
            mAuthMapLocationRunning.set(false);
        }

        return false;
    }

    /**
     * Failure deactivates location but leaves mShowLocation unchanged, so the next onRender asks
     * for permission again.
     */
    protected void onAuthLocationFailed() {
        if (mMapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "onAuthLocationFailed");
        }
        try {
            deactivate();
        } catch (Throwable th) {
            RVLogger.e("RVEmbedMapView", th);
        }
    }

    /**
     * Marking the grant makes authLocation return false until a pause clears it. If a client and a
     * fix already exist, the client restarts once when a pause flagged it, and otherwise the
     * marker is redrawn; with no client or fix, openLocation starts from scratch.
     */
    protected void onAuthLocationSuccess() {
        if (mMapContainer.debuggable) {
            RVLogger.d("RVEmbedMapView", "onAuthLocationSuccess");
        }
        mAuthMapLocationSuccess = true;
        if (mLocationClient != null && mAMapLocation != null) {
            //定位之前已经成功开启
            if (mNeedStartLocationOnceAfterAuth) {
                mNeedStartLocationOnceAfterAuth = false;
                if (mLocationClient != null) {
                    mLocationClient.startLocation();
                } else {
                    setLocation();
                }
            } else {
                setLocation();
            }
        } else {
            openLocation();
        }
    }
}
