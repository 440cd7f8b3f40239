/*
 * Hosts a web map page and feeds it indoor positions from a Bluetooth-based location SDK. Callers
 * start it through launchMap, which pulls the building id out of the URL's buildId query
 * parameter. onCreate stores that id and registers three event-bus receivers: one starts location,
 * one stops it, and one opens the detail screen for a resource. startLocation initialises the SDK
 * with that id and an SDKInitHandler. When that handler receives code 203 it subscribes
 * InnerHandler to updates, and InnerHandler turns each fix or status code into JSON posted to the
 * page's JS listeners. The lifecycle methods tear the SDK down on pause and rebuild it on resume
 * while mIsOpenLocation is set.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.Menu;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;
import com.autonavi.indoor.location.ILocationManager;
import com.autonavi.indoor.onlinelocation.OnlineLocator;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/yunqi/meeting_map")
public class YunQiIndoorMapActivity extends WindvaneActivity {
    /**
     * Names of the two JS events the page receives: positions go to the handler event, and status
     * codes sent by InnerHandler.reportMessage go to the message event.
     */
    private static final String H5_INDOOR_LOCATION_HANDLER = "indoorLocationHandler";
    private static final String H5_INDOOR_LOCATION_MESSAGE = "indoorLocationMessage";

    /**
     * Static so the static showDialog can reach it, which means one reference is shared by every
     * instance of this activity; onDestroy dismisses it and clears it to null.
     */
    private static CommonDialog mDialog = null;

    /**
     * Building id handed to the SDK's init; onCreate overwrites the empty default with the buildId
     * extra, which is null when the launch URL was empty or had no buildId parameter.
     */
    public String strBuildNameId = "";

    /**
     * Set by startLocation; stopLocation and pauseLocation do nothing while it is still null.
     */
    ILocationManager mLocationManager;
    SDKInitHandler mSDKInitHandler = null;
    Configuration mConfiguration;

    /**
     * Set by startLocation and cleared by stopLocation; pauseLocation leaves it alone, which is
     * what lets onResume restart tracking after the activity returns to the front.
     */
    private boolean mIsOpenLocation = false;
    /**
     * Receives fixes and status codes once SDKInitHandler subscribes it; one instance lives as
     * long as the activity, so removeUpdates is always given the same handler that was subscribed.
     */
    private final InnerHandler mInnerHandler = new InnerHandler(this);

    private String mMeetingType;

    private static final String PARAM_BUILD_ID = "buildId";
    private static final String EXTRA_PARAM_MEETING_TYPE = "meeting_type";

    /**
     * Each shorter overload fills the next parameter with its default (title null, fullscreen
     * false, login false) and delegates down to the six-argument version.
     */
    public static void launchMap(Context context, String url, String meetingType) {
        launchMap(context, url, meetingType, null);
    }

    public static void launchMap(Context context, String url, String meetingType, String title) {
        launchMap(context, url, meetingType, title, false);
    }

    public static void launchMap(Context context, String url, String meetingType, String title, boolean isFullscreen) {
        launchMap(context, url, meetingType, title, isFullscreen, false);
    }

    /**
     * Packs the URL, title and flags under the url_, title_, fullScreen_ and login_ keys and adds
     * meeting_type and buildId for onCreate. For a URL whose query contains buildId=B1 the buildId
     * extra is B1; an empty URL skips parsing, so no buildId extra is added.
     */
    public static void launchMap(Context context, String url, String meetingType, String title, boolean isFullscreen, boolean isLogin) {
        Intent intent = new Intent(context, YunQiIndoorMapActivity.class);
        intent.putExtra("url_", url);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String buildId = uri.getQueryParameter(PARAM_BUILD_ID);
            intent.putExtra(PARAM_BUILD_ID, buildId);
        }
        intent.putExtra("title_", title);
        intent.putExtra(EXTRA_PARAM_MEETING_TYPE, meetingType);
        intent.putExtra("fullScreen_", isFullscreen);
        intent.putExtra("login_", isLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Meeting type is only forwarded later, to the detail screen opened from the location-info
        // event.
        mMeetingType = getIntent().getStringExtra(EXTRA_PARAM_MEETING_TYPE);
        strBuildNameId = getIntent().getStringExtra(PARAM_BUILD_ID);
        // Location is not started here; tracking begins only when the
        // yunqi_indoor_map_start_location event arrives.
        initBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the class name, the same tag that every receiver in initBus was created with.
        Bus.getInstance().unregist(getApplicationContext(), YunQiIndoorMapActivity.class.getName());
        stopLocation();
        // Dismisses the shared dialog and nulls it, so the next showDialog call builds a fresh
        // one.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes tracking that was running before onPause, and it re-runs the full SDK init
        // because pauseLocation destroyed the manager.
        if (mIsOpenLocation) {
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribes and destroys the SDK each time the activity leaves the foreground, but
        // keeps mIsOpenLocation so that onResume can restart it.
        pauseLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initBus() {
        Bus.getInstance().regist(getApplicationContext(), "yunqi_indoor_map_start_location", new Receiver(YunQiIndoorMapActivity.class.getName()) {
            @Override
            public void onReceiver(final Map<String, Object> obj, Bundle extras) {
                startLocation();
            }
        });
        Bus.getInstance().regist(getApplicationContext(), "yunqi_indoor_map_stop_location", new Receiver(YunQiIndoorMapActivity.class.getName()) {
            @Override
            public void onReceiver(final Map<String, Object> obj, Bundle extras) {
                stopLocation();
            }
        });
        Bus.getInstance().regist(getApplicationContext(), "yunqi_indoor_map_location_info", new Receiver(YunQiIndoorMapActivity.class.getName()) {
            @Override
            public void onReceiver(final Map<String, Object> obj, Bundle extras) {
                // Opens the detail screen only for a non-empty String resourceId; a null map, a
                // missing key or a non-String value (its ClassCastException is caught below) is
                // ignored.
                try {
                    if (obj != null && obj.containsKey("resourceId")) {
                        String resourceId = (String)obj.get("resourceId");
                        if (!TextUtils.isEmpty(resourceId)) {
                            YunQiMeetingDetailInfoActivity.launch(YunQiIndoorMapActivity.this, mMeetingType, resourceId);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });

    }

    /**
     * Every call fetches the SDK singleton and creates a new SDKInitHandler, then starts the init;
     * updates are requested later by SDKInitHandler, not here.
     */
    private void startLocation() {
        mLocationManager = OnlineLocator.getInstance();
        mSDKInitHandler = new SDKInitHandler(this);
        mConfiguration = createConfigBuilder(this).build();
        mLocationManager.init(strBuildNameId, mConfiguration, mSDKInitHandler);

        // Set as soon as init is requested, before its result is known, so onResume re-inits even
        // after init reported an error code.
        mIsOpenLocation = true;
    }

    private void stopLocation() {
        if (mLocationManager != null) {
            // Unsubscribes InnerHandler before destroy, so no further fixes are posted to the
            // page.
            mLocationManager.removeUpdates(mInnerHandler);
            mLocationManager.destroy();
            mIsOpenLocation = false;
        }
    }

    private void pauseLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mInnerHandler);
            mLocationManager.destroy();
        }
    }

    /**
     * Static so SDKInitHandler and InnerHandler can call it with the activity taken from their
     * weak reference, which may be null once the activity is gone. A new dialog is built only when
     * none is showing, so repeated codes do not stack prompts; only the right button has a
     * listener, and it opens Bluetooth settings.
     */
    private static void showDialog(final Activity activity) {
        if (activity != null) {
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = CommonDialog.create(activity, mDialog, null, "是否打开蓝牙设置?", "取消", null, "去设置", new CommonDialog.DialogListener() {

                    @Override
                    public void buttonRClick() {
                        openBLSetting(activity);

                    }

                });
                // Any exception thrown by show() is caught and ignored, so a prompt that cannot be
                // displayed does not abort the handler's message processing.
                try {
                    if (null != mDialog) {
                        mDialog.show();
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    private static void openBLSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK lets the settings screen open in its own task; if starting it throws, a toast
        // asks the user to open Bluetooth manually.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null) {
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                AliyunUI.showToast("打开蓝牙设置错误，请手动打开");
            }

        }
    }

    /**
     * Public and static so a Context alone is enough; it selects BLE as the location provider,
     * sets the LBS parameter, and returns the builder unbuilt so callers can still change it.
     */
    public static Configuration.Builder createConfigBuilder(Context context) {
        Configuration.Builder mConfigBuilder = new Configuration.Builder(context);
        mConfigBuilder.setLocationProvider(Configuration.LocationProvider.BLE);
        mConfigBuilder.setLBSParam("YOUR_LBS_KEY");
        return mConfigBuilder;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Receives the SDK's init result. On code 203 it subscribes the activity's InnerHandler to
     * location updates, and code 504 shows the Bluetooth-settings prompt. Every other listed code
     * shows its own toast, and any code not listed falls through to a generic error toast.
     */
    private static final class SDKInitHandler extends Handler {
        private final WeakReference<YunQiIndoorMapActivity> mActivityWR;

        public SDKInitHandler(YunQiIndoorMapActivity activity) {
            mActivityWR = new WeakReference<YunQiIndoorMapActivity>(activity);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 203) {
                YunQiIndoorMapActivity activity = mActivityWR.get();
                if (activity != null) {
                    // Relies on mLocationManager still being set; the weak reference only guards
                    // against the activity itself having been collected.
                    activity.mLocationManager.requestLocationUpdates(activity.mInnerHandler);
                }
            } else if (msg.what == 501) {
                AliyunUI.showToast("未打开WIFI");
            } else if (msg.what == 502) {
                AliyunUI.showToast("WIFI没有授权");
            } else if (msg.what == 511) {
                AliyunUI.showToast("系统不支持蓝牙");
            } else if (msg.what == 505) {
                AliyunUI.showToast("蓝牙没有授权");
            } else if (msg.what == 504) {
                showDialog(mActivityWR.get());
            } else if(msg.what == 507){
                AliyunUI.showToast("传感器缺失");
            }else if(msg.what == 212){
                AliyunUI.showNewToast("网络错误", 2);
            }else if(msg.what == 510){
                AliyunUI.showToast("网络和用户设置不符");
            }else if(msg.what == 506){
                AliyunUI.showToast("未探测到蓝牙定位");
            }else if(msg.what == 213){
                AliyunUI.showNewToast("服务端错误", 2);
            } else{
                AliyunUI.showNewToast("未知错误", 2);
            }
        }
    }

    /**
     * Handles messages from requestLocationUpdates: codes 505, 511, 504 and 506 give user feedback
     * and then report the code to the page, 212 is only reported, 208 carries a LocationResult,
     * and anything else is dropped.
     */
    private static final class InnerHandler extends Handler {
        private final WeakReference<YunQiIndoorMapActivity> mActivityWR;

        public InnerHandler(YunQiIndoorMapActivity activity) {
            mActivityWR = new WeakReference<YunQiIndoorMapActivity>(activity);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 505:
                    AliyunUI.showToast("蓝牙没有被禁止");
                    reportMessage(msg);
                    break;
                case 511:
                    AliyunUI.showToast("手机不支持蓝牙定位");
                    reportMessage(msg);
                    break;
                case 504:
                    showDialog(mActivityWR.get());
                    reportMessage(msg);
                    break;
                case 506:
                    AliyunUI.showToast("未探测到蓝牙定位");
                    reportMessage(msg);
                    break;
                case 212:
                    reportMessage(msg);
                    break;
                case 208:
                    LocationResult result = (LocationResult)msg.obj;
                    // A fix whose x and y are both zero is skipped, and nothing is posted to the
                    // page.
                    if (result.x == 0 && result.y == 0) {
                        return;
                    }
                    String resultStr = null;
                    YunQiIndoorMapActivity activity = mActivityWR.get();
                    // Posting needs both the activity and its manager reference; a fix that
                    // arrives after either is gone is dropped.
                    if (activity != null && activity.mLocationManager != null) {
                        try {
                            // Maps x to lng, y to lat, z to floor and a to angle, so x=120.1,
                            // y=30.2 reaches the page as lng 120.1, lat 30.2; if a put throws,
                            // resultStr stays null and null is posted.
                            JSONObject resltJson = new JSONObject();
                            resltJson.put("lng", result.x);
                            resltJson.put("lat", result.y);
                            resltJson.put("floor", result.z);
                            resltJson.put("angle", result.a);
                            resultStr = resltJson.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        WVStandardEventCenter.postNotificationToJS(activity.getWebView(), H5_INDOOR_LOCATION_HANDLER, resultStr);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Sends the message code as JSON, e.g. {"code":504} after the Bluetooth prompt; nothing is
         * sent once the activity has been collected.
         */
        private void reportMessage(Message msg) {
            String resultStr = null;
            YunQiIndoorMapActivity activity = mActivityWR.get();
            if (activity != null) {
                try {
                    JSONObject resltJson = new JSONObject();
                    resltJson.put("code", msg.what);
                    resultStr = resltJson.toString();
                    WVStandardEventCenter.postNotificationToJS(activity.getWebView(), H5_INDOOR_LOCATION_MESSAGE, resultStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
