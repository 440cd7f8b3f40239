/*
 * Collects device information through RPDeviceOption and returns it to the page as clientInfo.
 * When the local liveness class is not on the classpath, it asks OverLoad by reflection whether
 * remote liveness is ready. If so, it binds the liveness service to read its version into the
 * options before reporting. A 5-second delayed task reports without that version if nothing has
 * been reported by then. The bReportedDeviceInfo flag, shared by both paths, stops the delayed
 * task from reporting a second time.
 */
package com.alibaba.security.rp.jsbridge;

import android.os.Handler;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.utils.ILivenessServiceConnCallback;
import com.alibaba.security.rp.utils.LivenessServiceHelper;
import com.alibaba.security.rp.utils.RPDeviceOption;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js call java api for getting device info from client
 */
public class GetDeviceInfoApi extends RPJSApi {
    private static final String TAG = GetDeviceInfoApi.class.getSimpleName();
    public boolean isLivenessAtLocal = true;
    /**
     * Set by deviceInfoImpl on its first report and checked by the delayed fallback.
     */
    private boolean bReportedDeviceInfo = false;
    private LivenessServiceHelper livenssServiceHelper = new LivenessServiceHelper();
    /**
     * The Handler is tied to the looper of the thread that builds this object, and the 5-second
     * fallback runs there.
     */
    private Handler mhandler = new Handler();

    @Override
    protected final boolean rpApiImpl(String params) {
        // Options are refreshed before any liveness fields are changed below.
        RPDeviceOption.getInstance().collect();
        boolean findLiveness = true;
        try {
            // If this class is present, liveness is taken as local, and the version fields keep
            // whatever collect() set.
            Class.forName("com.alibaba.security.biometrics.face.auth.Setting");
        } catch (ClassNotFoundException e1) {
            findLiveness = false;
            Log.i(TAG, "can not found com.alibaba.security.biometrics.face.auth.Setting.");
        }

        Log.d(TAG, "bFoundLivenessLocal:" + findLiveness);
        if (!findLiveness) {
            // The liveness fields are cleared, so the report shows empty values unless the remote
            // service supplies a version.
            RPDeviceOption.getInstance().livenessSdkName = "";
            RPDeviceOption.getInstance().livenessSdkVersion = "";
            boolean bRemoteLiveness = false;
            Log.i(TAG, "use OverLoad");
            try {
                // A static method is called with a null receiver. Any failure leaves
                // bRemoteLiveness false, whether a missing class or method, a wrong return type,
                // or a null result that fails on unboxing.
                Class<?> clz = Class.forName("com.alibaba.security.rp.service.OverLoad");
                Method method = clz.getMethod("isLivenessReady");
                Boolean ret = (Boolean) method.invoke(null);
                if (ret) {
                    bRemoteLiveness = true;
                }
                Log.i(TAG, "liveness flag:" + bRemoteLiveness);
            } catch (Exception e) {
                Log.i(TAG, "overload exception:" + e.toString());
            }
            // connectService is tried only when remote liveness is ready, because of the
            // short-circuit. Its result decides between waiting for onConnection and reporting at
            // once.
            if (bRemoteLiveness && livenssServiceHelper.connectService(new ILivenessServiceConnCallback() {
                @Override
                public void onConnection() {
                    Log.i(TAG, "liveness Service onConnection,try get liveness version.");
                    try {
                        // The same service version fills both the liveness and face SDK fields. If
                        // getVersion throws, the liveness fields keep the empty values set above.
                        RPDeviceOption.getInstance().livenessSdkVersion = livenssServiceHelper.getAuthAidlService().getVersion();
                        RPDeviceOption.getInstance().livenessSdkName = "Alibaba";
                        RPDeviceOption.getInstance().faceSdkName = "Alibaba";
                        RPDeviceOption.getInstance().faceSdkVersion = livenssServiceHelper.getAuthAidlService().getVersion();

                    } catch (Exception e) {
                        Log.e(TAG, "liveness aidl Service getVersion exception!");
                        Log.e(TAG, e.toString());
                    }
                    // The report is sent even when reading the version failed, and the service is
                    // unbound right after.
                    deviceInfoImpl();
                    livenssServiceHelper.disConnectService();
                }

                @Override
                public void onDisConnection() {
                    Log.i(TAG, "liveness Service onDisConnection");
                }
            })) {
                // fall back to reporting without the remote version if the service does not answer in time
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (false == bReportedDeviceInfo) {
                            deviceInfoImpl();
                            livenssServiceHelper.disConnectService();
                        }
                    }
                }, 5 * 1000);
            } else {
                // No remote liveness, or binding failed, so the report goes out without waiting.
                deviceInfoImpl();
            }
        } else {
            Log.i(TAG, "can not found remote linveness");
            // The local liveness class was found, so the report goes out at once.
            deviceInfoImpl();
        }

        return true;
    }


    /**
     * Marks the report as sent, then copies every option entry into a JSON object for the page.
     */
    private void deviceInfoImpl() {
        if (false == bReportedDeviceInfo) {
            bReportedDeviceInfo = true;
        }

        WVResult retResult = new WVResult();

        JSONObject jsonObject = new JSONObject();
        Map<String, String> optionMap = RPDeviceOption.getInstance().toMap();
        Iterator<Map.Entry<String, String>> iterator = optionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String val = entry.getValue();
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty map still gives "{}", so it does not lead to NO_INFO. When that branch is
        // taken, no callback is made.
        if (TextUtils.isEmpty(jsonObject.toString())) {
            retResult.addData("errorMsg", "NO_INFO");
        } else {
            retResult.setSuccess();
            retResult.addData("clientInfo", jsonObject);
            Log.i(TAG, "clientInfo:" + retResult.toJsonString());
            mWVCallBack.success(retResult);
        }


    }
}
