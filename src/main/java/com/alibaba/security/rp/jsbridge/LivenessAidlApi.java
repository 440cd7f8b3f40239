/*
 * Runs a liveness check in a separate service over AIDL. It binds through LivenessServiceHelper.
 * Once connected, it reads optional settings from the JSON argument, builds a Bundle, calls
 * process on the service and then unbinds. The page gets an error only if binding fails or process
 * throws. The IAuthCallback methods are empty, so nothing is sent back when the check ends. The
 * class also holds string constants for face liveness fields.
 */
package com.alibaba.security.rp.jsbridge;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.aidl.IAuthCallback;
import com.alibaba.security.rp.utils.ILivenessServiceConnCallback;
import com.alibaba.security.rp.utils.LivenessServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js call java for doing liveness with aidl service mode
 */
public class LivenessAidlApi extends RPJSApi {

    private static final String TAG = LivenessAidlApi.class.getSimpleName();

    /**
     * One helper per API instance, so connect and disconnect act on the same binding.
     */
    LivenessServiceHelper livnessServiceHelper = new LivenessServiceHelper();

    @Override
    protected final boolean rpApiImpl(final String params) {
        Log.i("LivenessAidlApi", "input params: " + params);

        // A false result from connectService sends an error at once. Otherwise all the work
        // happens in onConnection.
        if (!livnessServiceHelper.connectService(new ILivenessServiceConnCallback() {
            @Override
            public final void onConnection() {
                Log.i(TAG, "linveness service connected.");
                String userName = null;
                // Defaults are interval 0, no tip and no user name. They are used when the JSON is
                // invalid or a field is absent.
                int ipollInterval = 0;
                boolean bShowTip = false;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // each field is optional and read on its own
                if (obj != null) {
                    try {
                        ipollInterval = obj.getInt("poseDetectInterval");
                    } catch (JSONException e) {
                    }
                    try {
                        userName = obj.getString("userName");
                    } catch (JSONException e) {
                    }
                    try {
                        int showTip = obj.getInt("showTip");
                        // Any nonzero showTip turns the tip on. For example, 2 counts the same as
                        // 1.
                        if (showTip != 0) bShowTip = true;
                    } catch (JSONException e) {
                    }
                }
                Bundle bundle = new Bundle();
                // STEP_NAV is set to false here but overwritten below with bShowTip, so its final
                // value follows showTip.
                bundle.putFloat("KEY_ACTIVE_ACTION_THRESHOLD", 1.2f);
                bundle.putFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", 1.2f);
                bundle.putBoolean("STEP_NAV", false);
                bundle.putInt("KEY_SENSORDATA_INTERVALS", ipollInterval);
                Log.i(TAG, "set poseDetectInterval to liveness:" + ipollInterval);
                bundle.putBoolean("SHOW_CHECK_DIALOG", true);
                // The raw argument string is passed along whole, next to the single values taken
                // from it.
                bundle.putString("KEY_LIVENESS_CONFIG", params);

                if (userName != null) bundle.putString("KEY_USERNAME", userName);
                bundle.putBoolean("STEP_NAV", bShowTip);

                try {
                    // The callback stub ignores cancel, error and completion, so none of them
                    // reaches mWVCallBack.
                    livnessServiceHelper.getAuthAidlService().process(0, bundle, new IAuthCallback.Stub() {

                        @Override
                        public final void onCancel(int code) {
                        }

                        @Override
                        public final void onError(int code, String message) {
                        }

                        @Override
                        public final void onComplete(Bundle resultBundle) {
                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, "linveneess onProcess error");
                    mWVCallBack.error();
                }

                // The service is unbound right after process returns or fails.
                livnessServiceHelper.disConnectService();
            }

            @Override
            public void onDisConnection() {
            }

        })) {
            mWVCallBack.error();
            Log.i(TAG, "linveness connect Service error.");
        }

        return true;
    }

    public static final String FIELD_FACELIVENESS_KEY = "k";

    public static final String FIELD_FACELIVENESS_QUALITYIMG_PATH = "qp";

    /**
     * 动作类型
     */
    public static final String FIELD_FACELIVENESS_ACT1_TYPE = "a1t";

    /**
     * 动作照片
     */

    //图片有2种动作
    //第一发
    public static final String FIELD_FACELIVENESS_ACT1_IMG1_PATH = "a1p1";
    public static final String FIELD_FACELIVENESS_ACT1_IMG2_PATH = "a1p2";
    //第二发
    public static final String FIELD_FACELIVENESS_ACT2_TYPE = "a2t";
    public static final String FIELD_FACELIVENESS_ACT2_IMG1_PATH = "a2p1";
    public static final String FIELD_FACELIVENESS_ACT2_IMG2_PATH = "a2p2";
}
