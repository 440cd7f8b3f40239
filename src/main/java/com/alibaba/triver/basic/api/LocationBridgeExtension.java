/*
 * Exposes a getCurrentLocation bridge action that answers with a one-shot AMap location fix as
 * JSON. The action picks a context, then either calls getLocation directly or first runs
 * checkPermission, which may request runtime permissions and hand the rest of the work to a
 * LocalPermissionReceiver that waits for a local "actionRequestPermissionsResult" broadcast.
 * getLocation sends a start broadcast, builds options from the shared config object and starts a
 * client whose listener passes the fix to dealLocationData. dealLocationData sends the end
 * broadcast and then the response, optionally after an asynchronous POI search. The static
 * sPermissionChecked flag is shared by all instances and lets later calls skip the permission
 * step.
 */
package com.alibaba.triver.basic.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationBridgeExtension implements BridgeExtension {
    private static final String  TAG         = "LocationBridge";

    /**
     * Passed to requestPermissions and compared with the "requestCode" extra, so the receiver acts
     * only on the result of its own request.
     */
    private static final int    REQUEST_COMMON_LOCATION_PERMISSION_CODE  = 0x13;
    /**
     * Fetched lazily in checkPermission on Android P and later, then cached for every later call.
     */
    private static       LocationManager sLocationManager = null;


    /**
     * These codes go into the "error" field of failure responses: 11 when location services are
     * off or permission is denied, 13 for failed fixes and caught exceptions.
     */
    private static       int                ERROR_CODE_PERMISSION_NOT_ALLOWED = 11;
    private static       int                ERROR_CODE_NETWORK_ERROR          = 12;
    private static       int                ERROR_CODE_LOCATION_ERROR         = 13;
    private static       int                ERROR_CODE_LOCATION_TIME_OUT      = 14;


    /**
     * Every entry must be granted before a location is taken; each missing one is requested in a
     * single call.
     */
    protected static     String[]           sRequirePermissions               = new String[] {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };

       /**
        * Set only once all permissions are known to be granted, or when runtime permissions do not
        * apply; nothing here sets it back to false.
        */
       private static boolean sPermissionChecked = false;




    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }






    /**
     * Defaults are cacheTimeout 30, requestType 0 and timeout 10. An exception here is logged
     * and answered with a location error.
     */
    @ActionFilter
    public void getCurrentLocation(@BindingParam(value = "cacheTimeout", intDefault = 30) int cacheTimeout, @BindingParam(value = "requestType", intDefault = 0) int requestType,
                                   @BindingParam(value = "timeout", intDefault = 10) int timeout, @BindingParam("bizType") String bizType,
                                   @BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback callback) {
        try {
            // The parameters travel in this object through the asynchronous steps, so getOption
            // and dealLocationData read them back by key.
            final JSONObject config = new JSONObject();
            config.put("cacheTimeout", cacheTimeout);
            config.put("requestType", requestType);
            config.put("timeout", timeout);
            config.put("bizType", bizType);

            //获取上下文

            android.content.Context context;
            // The context is taken from the page's activity, then the top activity, then the
            // application context.
            if (page.getPageContext() == null || page.getPageContext().getActivity() == null) {
                // get the possible top Activity
                context = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
            } else {
                context = page.getPageContext().getActivity();
            }

            if (null == context) {
                context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            }
            // After an earlier successful check, the permission and location-service checks are
            // skipped entirely.
            if (sPermissionChecked) {
                getLocation(context, config, callback);
            } else {
                checkPermission(context, config, callback);
            }
        } catch (Exception exp) {
            Log.e("LocationBridge", "getCurrentLocation exception:", exp);
            JSONObject result = new JSONObject();
            result.put("error", ERROR_CODE_LOCATION_ERROR);
            result.put("errorMessage", "getCurrentLocation exception");
            callback.sendJSONResponse(result);
        }
    }

    //这里是一个通用的请求权限方法，实际场景中请修改
    private void checkPermission(final Context context, final JSONObject config, final BridgeCallback callback) {
        LocationBridgeExtension.LocalPermissionReceiver lpr = null;
        try {
            // Below M, or when the app targets below M, permissions are granted at install time,
            // so the flag is set and the fix starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (!sPermissionChecked) {
                        // On P and later, isLocationEnabled is read by reflection; if it is off,
                        // error 11 is sent and the flag stays false, so the next call checks
                        // again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            //P需要判断定位服务是否开启
                            if (null == sLocationManager) {
                                sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            }
                            //反射调用 isLocationEnabled
                            Boolean gpsEnabledManager = (Boolean) sLocationManager.getClass().getDeclaredMethod("isLocationEnabled").invoke(sLocationManager);
                            if ( gpsEnabledManager) {} else {
                                //定位服务未开启
                                final JSONObject result = new JSONObject();
                                result.put("error", ERROR_CODE_PERMISSION_NOT_ALLOWED);
                                result.put("errorMessage", "定位服务未打开");
                                callback.sendJSONResponse(result);
                                return;
                            }
                        }
                        List<String> permissionNeeded = new ArrayList<String>();
                        for (String permission : sRequirePermissions) {
                            //反射调用 checkSelfPermission
                            Integer int_result = (Integer) context.getClass().getMethod("checkSelfPermission", String.class).invoke(context, permission);
                            if ( int_result != PackageManager.PERMISSION_GRANTED ) {
                                permissionNeeded.add(permission);
                            }
                        }
                        // The receiver is registered before requestPermissions is called, so the
                        // result broadcast cannot arrive before anyone is listening.
                        if (permissionNeeded.size() > 0) {//有些权限未申请
                            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                            //创建广播接收器
                            lpr = new LocationBridgeExtension.LocalPermissionReceiver(context, config, callback);
                            //自定义action
                            IntentFilter intentFilter = new IntentFilter("actionRequestPermissionsResult");
                            //注册本地广播接收器
                            manager.registerReceiver(lpr, intentFilter);
                            String[] permissionsStr = new String[permissionNeeded.size()];
                            permissionNeeded.toArray(permissionsStr);
                            //反射调用 requestPermissions
                            context.getClass().getMethod("requestPermissions", String[].class, int.class).invoke(context, permissionsStr, REQUEST_COMMON_LOCATION_PERMISSION_CODE);
                        } else {
                            //已允许位置信息权限  直接获取
                            sPermissionChecked = true;
                            getLocation(context, config, callback);
                        }
                    }
                } else {
                    sPermissionChecked = true;
                    getLocation(context, config, callback);
                }
            } else {
                sPermissionChecked = true;
                getLocation(context, config, callback);
            }
        } catch (Exception exp) {
            Log.e("LocationBridge", "checkPermission e:", exp);
            // Unregistering here keeps a receiver from waiting for a result whose request has
            // already failed.
            if (lpr != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lpr);
            }
            JSONObject result = new JSONObject();
            result.put("error", ERROR_CODE_LOCATION_ERROR);
            result.put("errorMessage", "checkPermission exception");
            callback.sendJSONResponse(result);
        }
    }


    /**
     * Start and end broadcasts bracket one lookup: getLocation sends the start, and
     * dealLocationData sends the end before any response on both its error and success paths.
     */
    private static void sendStartMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_start");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    private static  void sendEndMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_end");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * getInteger returns an Integer that is unboxed here; getCurrentLocation always puts both
     * keys, so neither is null on that path.
     */
    private static AMapLocationClientOption getOption(JSONObject config) {
        int cacheTimeout = config.getInteger("cacheTimeout");
        int timeout = config.getInteger("timeout");
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Only the sign of cacheTimeout matters: 30 turns the location cache on, while 0 or less
        // leaves the library default; the number of seconds is not passed on.
        if (cacheTimeout > 0) {
            try {
                option.setLocationCacheEnable(true);
            } catch (NoSuchMethodError ignore) {
            }
        }
        try {
            // NoSuchMethodError is swallowed so that a library build without this setter still
            // gets the other options.
            option.setHttpTimeOut(timeout);
        } catch (NoSuchMethodError ignore) {
        }
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否优先返回GPS定位结果，传false会同时查询网络定位和gps定位
        option.setGpsFirst(false);
        //是否需要返回地址信息 逆地理解析  并非搜索周边POI
        option.setNeedAddress(true);
        //单次定位
        option.setOnceLocation(true);
        //HTTP协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return option;
    }



    private static void dealLocationData(AMapLocation location, final Context context, JSONObject config, final BridgeCallback callback) {
        // If the key is missing or the value cannot be unboxed, the exception is ignored and
        // requestType stays 0, giving the basic response.
        int requestType = 0;
        try {
            requestType = config.getInteger("requestType");
        } catch (Exception e) {
        }
        final JSONObject data = new JSONObject();
        // A non-zero library error code is treated as a failure, and its value is put into the
        // error message.
        if (null == location || location.getErrorCode() != 0) {//定位错误
            //结束止水帘
            sendEndMsg(context);
            if (null == location) {
                data.put("errorMessage", "location == null");
            } else {
                data.put("errorMessage", "fail to location, errCode=[" + location.getErrorCode() + "]");
            }
            data.put("error", ERROR_CODE_LOCATION_ERROR);
            callback.sendJSONResponse(data);
            return;
        }
        final double longitude = Double.valueOf(location.getLongitude());
        final double latitude = Double.valueOf(location.getLatitude());
        // Both coordinates within one millionth of zero count as no fix: (0.0000005, 0) is
        // rejected, while (0.00001, 0) is accepted.
        if ((longitude > -0.000001 && longitude < 0.000001)
                && (latitude > -0.000001 && latitude < 0.000001)) {//经纬度为零
            //结束止水帘
            sendEndMsg(context);
            data.put("errorMessage", "getLocation: longitude and latitude is zero.");
            data.put("error", ERROR_CODE_LOCATION_ERROR);
            callback.sendJSONResponse(data);
            return;
        }



        //结束止水帘
        sendEndMsg(context);

        //地理位置获取成功，业务层处理
        data.put("longitude", location.getLongitude());
        data.put("latitude", location.getLatitude());
        data.put("accuracy", Float.toString(location.getAccuracy()));
        // The levels add up: requestType 2 gives the coordinates, the region fields and
        // streetNumber, while 3 adds a POI list as well.
        if (requestType > 0) {
            // requestType >= 1 添加国家/省/市/区/区域编码/城市编码
            // requestType >= 2 添加街道/门牌号码
            // requestType >= 3 查询周边POI信息
            if (requestType >= 1) {
                data.put("country", location.getCountry());
                data.put("province", location.getProvince());
                data.put("city", location.getCity());
                data.put("district", location.getDistrict());
                data.put("districtAdcode", location.getAdCode());
                data.put("countryCode", location.getCountry());
                try {
                    // The adcode is rounded down to a multiple of 100: "330106" gives 330106 - 6 =
                    // 330100; a null or non-numeric adcode is logged and cityAdcode is left out.
                    data.put("cityAdcode", String.valueOf(Integer.valueOf(location.getAdCode()) - Integer.valueOf(location.getAdCode()) % 100));
                } catch (Exception e) {
                    RVLogger.e(TAG, "cityAdCode exception:", e);
                }
            }
            if (requestType >= 2) {
                // Street and number are joined in braces, for example "{Main St,12}".
                data.put("streetNumber", "{" + location.getStreet() + "," + location.getStreetNum() + "}");
            }
            if (requestType >= 3) {
                // An empty keyword and an empty type with the fix's city code, limited to 20
                // results per page and to a 10000 bound around the point in latitude, longitude
                // order.
                PoiSearch.Query query = new PoiSearch.Query("", "", location.getCityCode());
                query.setPageSize(20);
                PoiSearch poiSearch = new PoiSearch(context, query);
                PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000);
                poiSearch.setBound(bound);
                poiSearch.setQuery(query);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        // Only rCode 1000 with a non-null result adds "pois"; any other outcome
                        // still sends the data without it.
                        if (rCode == 1000) {
                            if (result != null) {
                                ArrayList<PoiItem> poiItems = result.getPois();
                                JSONArray poiData = new JSONArray();
                                if (poiItems != null && poiItems.size() != 0) {
                                    for (PoiItem tmp : poiItems) {
                                        JSONObject poiDataUnit = new JSONObject();
                                        // Each POI becomes its own one-key object mapping its
                                        // title to its snippet, so repeated titles do not
                                        // overwrite each other.
                                        poiDataUnit.put(tmp.getTitle(), tmp.getSnippet());
                                        poiData.add(poiDataUnit);
                                    }//end for
                                }//end if (poiItems != null)
                                data.put("pois", poiData);
                            }//end if (result != null)
                        }//end if (rCode == 1000)
                        // For requestType 3 and above this is the only place the response is sent.
                        callback.sendJSONResponse(data);
                    }//end onPoiSearched

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
                    }

                });
                poiSearch.searchPOIAsyn();
            }//end if (requestType > 2)
        }//end if (requestType > 0)
        // Below 3 there is no search, so the response is sent here, and it is sent only once
        // either way.
        if (requestType < 3) {
            //这里发送回调 否则将在上面接口回调中回调
            callback.sendJSONResponse(data);
        }
    }


    private static void getLocation(final Context context, final JSONObject config, final BridgeCallback callback) {
        //开启止水帘
        sendStartMsg(context);
        // Each request gets its own client; the listener stops and destroys it after the first
        // callback, in a finally block, so it is released even if dealLocationData throws.
        final AMapLocationClient locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = getOption(config);
        //设置定位参数
        locationClient.setLocationOption(option);
        // 设置定位监听


        AMapLocationListener listener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                try {
                    dealLocationData(location, context, config, callback);
                } finally {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }

            }
        };
        locationClient.setLocationListener(listener);
        // 启动定位
        locationClient.startLocation();

    }

    /**
     * One-shot receiver. It unregisters after the first matching broadcast with its own request
     * code; broadcasts with another request code are ignored.
     */
    private static class LocalPermissionReceiver extends BroadcastReceiver {
        private static final String     TAG      = "LocalPermissionReceiver";
        /**
         * The context from the original request is kept because getLocation is called with it, not
         * with the context passed to onReceive.
         */
        final                Context    context;
        final                BridgeCallback  callback;
        final                JSONObject config;


        LocalPermissionReceiver(Context context, JSONObject config, BridgeCallback callback) {
            this.context = context;
            this.callback = callback;
            this.config = config;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which never matches, so the receiver stays registered and
            // waits for its own broadcast.
            int requestCode = intent.getIntExtra("requestCode", 0);
            try {
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                if (requestCode == REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                    // Every entry must be granted: [0, 0] starts the fix, while [0, -1] or an
                    // empty array is answered with a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                sendPermissionDeniedResponse();
                                return;
                            }
                        }
                        sPermissionChecked = true;
                        getLocation(this.context, config, callback);
                    } else {
                        sendPermissionDeniedResponse();
                    }
                }
            } catch (Exception exp) {
                Log.e(TAG, "onReceive e:", exp);
            } finally {
                // Unregistering only on a matching code keeps the receiver alive for its own
                // result; a null grantResults array throws, is logged, sends no response and still
                // unregisters.
                if (requestCode == REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }
        }

        /**
         * Sent on denial with error 11; sPermissionChecked stays false, so the next call requests
         * the permissions again.
         */
        private void sendPermissionDeniedResponse() {
            JSONObject result = new JSONObject();
            result.put("error", ERROR_CODE_PERMISSION_NOT_ALLOWED);
            result.put("errorMessage", "没有定位权限");
            callback.sendJSONResponse(result);
        }

    }


}
