/*
 * Handles an openLocation bridge call by packing the requested target into an intent for
 * AlibabaOpenLocationActivity, getting one device fix, adding it as current-position extras and
 * starting the activity. The first call goes through checkPermission. On runtime-permission
 * devices it checks a fixed permission list by reflection, and if any are missing it requests them
 * and waits for a local broadcast with the result. The static sPermissionChecked flag then sends
 * later calls straight to getLocation. getLocation runs a single-shot location client between
 * start and end local broadcasts, and the activity is launched only when a non-zero fix arrives.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AlibabaOpenLocationBridgeExtension implements BridgeExtension {
    private static final String TAG = AlibabaOpenLocationBridgeExtension.class.getSimpleName();

    private Context mContext;

    private Intent mIntent;

    /**
     * Static, so it is shared by every instance and kept across calls. It is set once all required
     * permissions are granted, or when runtime permissions do not apply.
     */
    private static boolean sPermissionChecked = false;

    /**
     * Passed to requestPermissions and compared with the "requestCode" extra of the result
     * broadcast.
     */
    private static final int REQUEST_COMMON_LOCATION_PERMISSION_CODE = 19;

    private static LocationManager sLocationManager = null;

    /**
     * Holds storage and phone-state entries as well as location ones; any entry not granted leads
     * to a request for all the missing ones.
     */
    protected static String[] sRequirePermissions = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };


    @ActionFilter
    @AutoCallback
    public void openLocation(@BindingParam(value = {"name"}) String name,
                             @BindingParam(value = {"longitude"}) String longitude,
                             @BindingParam(value = {"latitude"}) String latitude,
                             @BindingParam(value = {"address"}) String address,
                             @BindingParam(value = {"scale"}) String scale,
                             @BindingNode(value = App.class) App app) {
        // These fields are replaced on every call. Each location callback restores the intent of
        // its own call before opening the map, so a later call does not replace an earlier target.
        mContext = app.getAppContext().getContext();
        mIntent = new Intent(mContext, AlibabaOpenLocationActivity.class);
        mIntent.putExtra("longitude", longitude);
        mIntent.putExtra("latitude", latitude);
        mIntent.putExtra("scale", scale);
        mIntent.putExtra("name", name);
        mIntent.putExtra("address", address);

        // An Application context has no task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (mContext instanceof Application) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final Intent intent = mIntent;
        final Context context = mContext;

        // Once permission has been settled, later calls skip the check, including the
        // location-service test.
        if (sPermissionChecked) {
            getLocation(mContext, new LocationListener() {
                @Override
                public void onGetLocation(double latitude, double longitude) {
                    mIntent = intent;
                    jumpToMap(context, latitude, longitude);
                }
            });
        } else {
            checkPermission(mContext, new LocationListener() {
                @Override
                public void onGetLocation(double latitude, double longitude) {
                    mIntent = intent;
                    jumpToMap(context, latitude, longitude);
                }
            });
        }
    }


    @Override
    public void onInitialized() {

    }

    /**
     * Adds the fix as strings, e.g. 30.25 becomes "30.25", which the activity reads as its origin.
     */
    private void jumpToMap(Context context, double latitude, double longitude) {
        if (null != mIntent) {
            mIntent.putExtra("currentLatitude", String.valueOf(latitude));
            mIntent.putExtra("currentLongitude", String.valueOf(longitude));
            context.startActivity(mIntent);
        }
    }

    private void checkPermission(final Context context, final LocationListener listener) {
        try {
            // Runtime permissions apply only when both the device SDK and the app's target SDK are
            // at least M; otherwise permission is treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // When the flag is already set, nothing happens here and the listener is never
                // called.
                if (!sPermissionChecked) {


                    // on Android P and later, fail early when the location service is switched off
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (sLocationManager == null) {
                            sLocationManager = (LocationManager) context.getSystemService(
                                Context.LOCATION_SERVICE);
                        }
                        // isLocationEnabled is found and invoked by reflection; any reflection
                        // failure goes to the outer catch, is only logged, and no location is
                        // requested.
                        Method locationEnableMethod = sLocationManager.getClass()
                            .getDeclaredMethod("isLocationEnabled");
                        boolean locationEnable = (Boolean) locationEnableMethod.invoke(sLocationManager);
                        if (!locationEnable) {
                            onLocationFail("定位服务未打开");
                            return;
                        }
                    }


                    List<String> checkPermissions = new ArrayList<>();
                    for (String permission : sRequirePermissions) {
                        // The methods are looked up on the concrete context class. If that class
                        // has no such public method, getMethod throws and the outer catch logs it.
                        Method checkSelfPermissionMethod = context.getClass()
                            .getMethod("checkSelfPermission", String.class);
                        int permissionCheck = (Integer) checkSelfPermissionMethod
                            .invoke(context, permission);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            checkPermissions.add(permission);
                        }
                    }

                    if (checkPermissions.size() > 0) {
                        //permission need to be check
                        String[] permissionArray = checkPermissions
                            .toArray(new String[checkPermissions.size()]);
                        Method requestPermissionsMethod = context.getClass()
                            .getMethod("requestPermissions", String[].class, int.class);
                        requestPermissionsMethod.invoke(context, permissionArray,
                                REQUEST_COMMON_LOCATION_PERMISSION_CODE);
                        // Registered after the request is made. It waits for an
                        // "actionRequestPermissionsResult" local broadcast, which must be sent by
                        // whatever receives the permission result.
                        LocalBroadcastManager.getInstance(context).registerReceiver(new LocalPermissionReceiver(context, listener), new IntentFilter("actionRequestPermissionsResult"));
                    } else {
                        sPermissionChecked = true;
                        getLocation(context, listener);
                    }
                }
            } else {
                sPermissionChecked = true;
                getLocation(context, listener);
            }
        } catch (Exception e) {
            Log.e(TAG, "checkPermission e:", e);
        }
    }

    private class LocalPermissionReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = "LocalPermissionReceiver";

        final Context context;

        private LocationListener listener;

        LocalPermissionReceiver(Context context, LocationListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void onReceive(Context context, Intent intent) {
            // Other request codes are ignored, and the receiver stays registered for its own.
            int requestCode = intent.getIntExtra("requestCode", 0);
            if (requestCode != REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                return;
            }
            // A missing grantResults array throws inside the try; the finally block still
            // unregisters the receiver.
            try {
                int[] grantResults = intent.getIntArrayExtra("grantResults");
                if (requestCode == REQUEST_COMMON_LOCATION_PERMISSION_CODE) {
                    // Every entry must be granted. E.g. {GRANTED, DENIED} passes the first-entry
                    // test, then the loop finds the denial and reports failure.
                    if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                onPermissionDenied();
                                return ;
                            }
                        }
                        sPermissionChecked = true;
                        getLocation(this.context, this.listener);
                    } else {
                        onPermissionDenied();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "onReceive e:", e);
            } finally {
                // Unregistered after its own request code is handled, whatever the outcome, so
                // each receiver serves a single request.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

        private void onPermissionDenied() {
            // Denial shows the same text as the case where the location service is off.
            onLocationFail("定位服务未打开");
        }
    }


    /**
     * Creates a new client on each call; the start broadcast goes out before positioning begins.
     */
    private void getLocation(final Context context, final LocationListener listener) {
        sendStartMsg(context);
        final AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(getOption());
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                try {
                    // A null location or a non-zero error code leads to neither the listener call
                    // nor a failure toast; only the end broadcast is sent.
                    if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                        double longitude = Double.valueOf(aMapLocation.getLongitude());
                        double latitude = Double.valueOf(aMapLocation.getLatitude());
                        // A fix within 0.000001 of zero on both axes counts as failed; e.g.
                        // (0.0000005, -0.0000002) shows the failure toast instead of opening the
                        // map.
                        if (longitude > -0.000001 && longitude < 0.000001 && latitude > -0.000001
                                && latitude < 0.000001) {
                            onLocationFail("定位失败");
                        } else {
                            listener.onGetLocation(latitude, longitude);
                        }
                    }
                    // If the listener throws, the end broadcast is skipped, but the finally block
                    // still stops and destroys the client.
                    sendEndMsg(context);
                } finally {
                    client.stopLocation();
                    client.onDestroy();

                }
            }
        };
        client.setLocationListener(locationListener);
        client.startLocation();
    }

    private void onLocationFail(String reason) {
        // Uses mContext, the context of the most recent openLocation call.
        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * The two optional setters are guarded against NoSuchMethodError, so an SDK without them still
     * yields an option. setOnceLocation(true) makes the client deliver one fix.
     * setLocationProtocol is called on the class, not on this option.
     */
    private static AMapLocationClientOption getOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        try {
            mOption.setLocationCacheEnable(true);
        } catch (NoSuchMethodError e) {
        }
        try {
            mOption.setHttpTimeOut(20);
        } catch (NoSuchMethodError e) {
        }
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return mOption;
    }

    /**
     * Local broadcast actions that mark the start and end of positioning for any local receivers.
     */
    private static void sendStartMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_start");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void sendEndMsg(Context context) {
        Intent intent = new Intent();
        intent.setAction("location_broadcast_end");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Receives the fix in degrees, latitude first.
     */
    public interface LocationListener{
        void onGetLocation(double latitude, double longitude);
    }
    @Override
    public void onFinalized() {

    }
}
