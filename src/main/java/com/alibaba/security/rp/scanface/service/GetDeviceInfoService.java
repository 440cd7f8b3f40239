/*
 * Collects device options into a clientInfo JSON object and delivers it to an RpCallback exactly
 * once per request. When the local liveness Setting class is present, it reports at once.
 * Otherwise it asks OverLoad through reflection whether a remote liveness service is ready. If so,
 * it connects to that service to fill in the liveness and face SDK name and version before
 * reporting. A thread reports after 5 seconds if the connection has not done so yet, and a shared
 * AtomicBoolean lets only the first of the two report.
 */
package com.alibaba.security.rp.scanface.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.scanface.RpCallback;
import com.alibaba.security.rp.utils.ILivenessServiceConnCallback;
import com.alibaba.security.rp.utils.LivenessServiceHelper;
import com.alibaba.security.rp.utils.RPDeviceOption;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetDeviceInfoService {

    private static boolean isLivenessAtLocal = true;
    public static boolean getDeviceInfo(String clientInfo, final RpCallback callback) {
        // Each request reports once, whichever of the connection and the fallback comes first.
        final AtomicBoolean reported = new AtomicBoolean(false);
        // Fills the shared RPDeviceOption before any path below reads it through toMap.
        RPDeviceOption.getInstance().collect();

        final LivenessServiceHelper livenssServiceHelper = new LivenessServiceHelper();
        boolean bFoundLivenessLocal = true;
        try {
            // Only checks that the class can be found; its presence decides whether the remote
            // service is tried.
            Class.forName("com.alibaba.security.biometrics.face.auth.Setting");
        }catch (ClassNotFoundException anf) {
            Log.i("GetDeviceInfoService", "can not found com.alibaba.security.biometrics.face.auth.Setting.");
            bFoundLivenessLocal = false;
        }

        Log.d("GetDeviceInfoService", "bFoundLivenessLocal:" + bFoundLivenessLocal);
        if (!bFoundLivenessLocal) {
            // Cleared after collect(), so these two fields are reported empty unless the service
            // connection fills them.
            RPDeviceOption.getInstance().livenessSdkName = "";
            RPDeviceOption.getInstance().livenessSdkVersion = "";
            boolean bFoundRemoteLiveness = false;
            Log.i("GetDeviceInfoService", "use OverLoad");
            try {
                // Calls the static isLivenessReady with a null receiver. A missing class or
                // method, or a null Boolean that fails to unbox, is caught and leaves the remote
                // flag false.
                Method isReady = Class.forName("com.alibaba.security.rp.service.OverLoad").getMethod("isLivenessReady");
                Boolean overLoadDeviceInfoFlag = (Boolean) isReady.invoke(null);
                if (overLoadDeviceInfoFlag) {
                    bFoundRemoteLiveness = true;
                }
                Log.i("GetDeviceInfoService", "liveness flag:"+bFoundRemoteLiveness);
            }catch (Exception ex) {
                Log.i("GetDeviceInfoService", "overload exception:" +ex.toString());
            }
            // connectService runs only when the remote service is ready. If it returns false, the
            // else branch reports at once without versions.
            if (bFoundRemoteLiveness && livenssServiceHelper.connectService(new ILivenessServiceConnCallback() {
                @Override
                public void onConnection() {
                    Log.i("GetDeviceInfoService","liveness Service onConnection,try get liveness version.");
                    try {
                        // Names are set after each getVersion call, so if the call throws,
                        // livenessSdkName stays empty and the report still goes out.
                        RPDeviceOption.getInstance().livenessSdkVersion = livenssServiceHelper.getAuthAidlService().getVersion();
                        RPDeviceOption.getInstance().livenessSdkName = "Alibaba";
                        RPDeviceOption.getInstance().faceSdkName = "Alibaba";
                        RPDeviceOption.getInstance().faceSdkVersion = livenssServiceHelper.getAuthAidlService().getVersion();
                    } catch (Exception ex) {
                        Log.e("GetDeviceInfoService","liveness aidl Service getVersion exception!");
                        Log.e("GetDeviceInfoService",ex.toString());
                    }

                    // This is a no-op if the 5-second fallback has already reported.
                    deviceInfoImpl(callback, reported);

                    livenssServiceHelper.disConnectService();
                }

                @Override
                public void onDisConnection() {
                    Log.i("GetDeviceInfoService","liveness Service onDisConnection");
                }
            })) {
                // Falls back to reporting without the liveness version if the service does not connect in time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The latch is never counted down, so await simply waits the full 5
                        // seconds.
                        CountDownLatch countDownLatch = new CountDownLatch(1);

                        try {
                            countDownLatch.await(5, TimeUnit.SECONDS);
                            // Reports without version fields only if the service connection has
                            // not reported in those 5 seconds.
                            if (!reported.get()) {
                                deviceInfoImpl(callback, reported);
                                livenssServiceHelper.disConnectService();
                            }
                        } catch (InterruptedException e) {
                            // An interrupted wait skips the fallback report, so only the service
                            // connection can then report.
                            e.printStackTrace();
                        }
                    }
                }
                ).start();
            } else {
                deviceInfoImpl(callback, reported);
            }

        } else {
            Log.i("GetDeviceInfoService","can not found remote linveness");
            deviceInfoImpl(callback, reported);
        }

        return true;
    }

    private static void deviceInfoImpl(final RpCallback callback, AtomicBoolean reported) {
        // compareAndSet lets only the first caller per request proceed, whether that is the
        // connection callback, the fallback thread or a direct call.
        if (!reported.compareAndSet(false, true)) {
            return;
        }
        JSONObject retResult = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        Map<String, String> optionMap = RPDeviceOption.getInstance().toMap();

        for (Iterator<Map.Entry<String, String>> iter = optionMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(jsonObject.toString())) {
            try {
                retResult.put("errorMsg", "NO_INFO");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onError(retResult);
        } else {
            try {
                // clientInfo is nested as an object rather than a string; startVerify reads it
                // back with optString.
                retResult.put("clientInfo", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("GetDeviceInfoService","clientInfo:" + retResult.toString());
            callback.onSuccess(retResult);
        }
    }
}
