/*
 * Exposes an "openLocation" bridge action to H5 pages. It opens H5MapActivity with the requested
 * coordinates, name and address. Parameters are checked first, and missing ones are answered with
 * error 2. Valid ones are copied into an Intent, which is started through the top micro
 * application, else the top activity, else the application context. The caller then gets a success
 * result. Any exception along the way is also reported as error 2.
 */
package com.alipay.mobile.location.openlocation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5OpenLocationPlugin extends H5SimplePlugin {
    public static final String OPEN_LOCATION = "openLocation";
    public static final String TAG = "H5OpenLocationPlugin";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registering the action here is what routes "openLocation" events to handleEvent.
        filter.addAction(OPEN_LOCATION);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Returning true marks the event as consumed. Any other action falls through to the
        // superclass.
        if (OPEN_LOCATION.equals(action)) {
            openLocation(event, context);
            return true;
        }
        return super.handleEvent(event, context);
    }

    private void openLocation(H5Event event, final H5BridgeContext context) {
        H5Log.d(TAG, "openLocation");
        if (event == null) {
            H5Log.d(TAG, "openLocation event == null");
            return;
        }

        try {
            JSONObject param = event.getParam();
            if (param == null) {
                H5Log.d(TAG, "openLocation param == null");
                return;
            }

            // latitude, longitude, scale, name, address
            Object latObject = param.get("latitude");
            Object lonObject = param.get("longitude");
            String address = H5Utils.getString(param, "address", "");
            String name = H5Utils.getString(param, "name", "");
            // Coordinates are only checked for presence here. Their numeric form is parsed below,
            // so a non-numeric latitude passes this check and fails later.
            if (latObject == null || lonObject == null || TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                H5Log.d(TAG, "latObject=" + latObject + ",lonObject=" + lonObject + ",address=" + address + ",name=" + name);
                JSONObject resultData = new JSONObject();
                resultData.put("error", Integer.valueOf(2));
                resultData.put("errorMessage", "缺少必要参数(经纬度，位置名称和位置描述)");
                if (context != null) {
                    context.sendBridgeResult(resultData);
                }
                return;
            }

            Intent mapIntent = new Intent();
            mapIntent.putExtra("latitude", param.getDoubleValue("latitude"));
            mapIntent.putExtra("longitude", param.getDoubleValue("longitude"));
            // Scale is optional. fastjson's getDoubleValue yields 0 when the key is absent.
            mapIntent.putExtra("scale", param.getDoubleValue("scale"));
            mapIntent.putExtra("name", name);
            mapIntent.putExtra("address", address);
            // "hidden" is forwarded as a string, defaulting to empty when absent.
            mapIntent.putExtra("hidden", H5Utils.getString(param, "hidden", ""));
            mapIntent.setClass(LauncherApplicationAgent.getInstance().getApplicationContext(), H5MapActivity.class);

            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            // Starting through the top micro application keeps the map inside that app's activity
            // stack when one is running.
            if (microApplicationContext.getTopApplication() != null)
                microApplicationContext.startActivity(microApplicationContext.getTopApplication(), mapIntent);
            else {
                // The top activity is held by reference and may already be gone, giving null.
                Context ctx = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
                if (ctx == null) {
                    ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
                    // The application context is not an Activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (ctx != null) ctx.startActivity(mapIntent);
            }
            // Success is reported once the start request is issued. It does not wait for the map
            // screen to appear.
            if (context != null) {
                JSONObject successData = new JSONObject();
                successData.put("success", Boolean.TRUE);
                context.sendBridgeResult(successData);
            }

        } catch (Exception e) {
            // Any failure here, such as unparsable coordinates, is logged and reported to the
            // caller as error 2.
            H5Log.e(TAG, "openLocation exception.", e);
            if (context != null) {
                JSONObject resultData = new JSONObject();
                resultData.put("error", Integer.valueOf(2));
                resultData.put("errorMessage", "缺少必要参数(经纬度，位置名称和位置描述)");
                context.sendBridgeResult(resultData);
            }
        }
    }
}
