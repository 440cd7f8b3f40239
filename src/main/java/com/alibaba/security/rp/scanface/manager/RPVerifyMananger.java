/*
 * Runs one remote identity verification from start to finish and turns each outcome into an
 * integer audit status on the caller's callback. Device info is gathered first, and then the start
 * API is called, which returns the response directly. The returned steps are passed to
 * StepDirector, and when they succeed the submit API is called with the verify token. User cancel
 * maps to -1 and errors map to -2. Otherwise the code reported under the server's
 * rpAuditResult.auditStatus is passed on.
 */
package com.alibaba.security.rp.scanface.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.scanface.AuditResultCallback;
import com.alibaba.security.rp.scanface.RpCallback;
import com.alibaba.security.rp.scanface.beans.GlobalParams;
import com.alibaba.security.rp.scanface.beans.StartResponse;
import com.alibaba.security.rp.scanface.beans.StepItem;
import com.alibaba.security.rp.scanface.service.GetDeviceInfoService;
import com.alibaba.security.rp.scanface.service.StepDirector;
import com.alibaba.security.rp.utils.MtopHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class RPVerifyMananger {


    /**
     * Collects the device info, starts the verification, runs its steps and submits the result.
     *
     * @param context      Android context.
     * @param token        Verify token.
     * @param modelPath    Absolute path of the local face model; a default is used when empty.
     * @param callbak      Receives the audit status.
     */
    public static void startVerify(final Context context,
                                   final String token,
                                   String modelPath,
                                   final AuditResultCallback callbak) {
        final String verifyToken = token;
        String locModelPath = modelPath;
        // A null or empty path selects tbrpsdk/ under the app's files directory. If that directory
        // does not exist, the fixed /sdcard/tbrpsdk/ path is used without checking that it exists.
        if (locModelPath == null || locModelPath.isEmpty()) {
            locModelPath = context.getFilesDir().getAbsolutePath() + File.separator + "tbrpsdk/";
            File appDir = new File(locModelPath);
            if (!appDir.exists()) {
                locModelPath = "/sdcard/tbrpsdk/";
            }
        }

        // Final copy so the anonymous callbacks below can capture the chosen path.
        final String localModelPath = locModelPath;

        // getDeviceInfo does not read its first argument.
        GetDeviceInfoService.getDeviceInfo(null, new RpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("verifyToken", verifyToken);
                // getDeviceInfo stores clientInfo as a nested JSONObject, so optString turns it
                // into its JSON text before it is sent to the start API.
                String clientInfo = jsonObject.optString("clientInfo");
                params.put("clientInfo", clientInfo);

                // The start request runs on whichever thread delivers the device info.
                StartResponse response = start(context, params);

                // start sets SUCCESS only when the returned steps parsed, so mStepItems is
                // non-null on this path.
                if (response != null && "SUCCESS".equals(response.retCode)) {

                    GlobalParams globalParams = new GlobalParams();
                    globalParams.verifyToken = verifyToken;
                    globalParams.localModelPath = localModelPath;
                    globalParams.localAccelerateOpen = response.localAccelerateOpen;

                    StepDirector.run(context, globalParams, response.mStepItems, new RpCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            final Map<String, String> params = new HashMap<String, String>();
                            params.put("verifyToken", verifyToken);

                            // Submit is sent with only the verify token and uses RPSDK's context
                            // rather than the one passed in.
                            RPVerifyMananger.submit(RPSDK.getContext(), params, new RpCallback() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    // submit always puts an int under retCode, so this is the
                                    // server's audit code, or -2 when it could not be read.
                                    int optInt = jsonObject.optInt("retCode");
                                    callbak.onAuditStatus(optInt);
                                }

                                @Override
                                public void onError(JSONObject jsonObject) {
                                    callbak.onAuditStatus(-2);
                                }

                                @Override
                                public void onNetworkError(JSONObject jsonObject) {
                                    callbak.onAuditStatus(-2);
                                }

                                @Override
                                public void onUserCancel(JSONObject jsonObject) {
                                    callbak.onAuditStatus(-1);
                                }
                            });
                        }

                        @Override
                        public void onError(JSONObject jsonObject) {
                            callbak.onAuditStatus(-2);
                        }

                        @Override
                        public void onNetworkError(JSONObject jsonObject) {
                            callbak.onAuditStatus(-2);
                        }

                        @Override
                        public void onUserCancel(JSONObject jsonObject) {
                            callbak.onAuditStatus(-1);
                        }
                    });
                } else if (response != null && "FAIL_BIZ_LOGIN_OUT".equals(response.retCode)) {
                    return;
                } else {
                    JSONObject rpSuccessInfo = new JSONObject();
                    try {
                        rpSuccessInfo.put("retCode", "MTOP_UNKNOWN_ERROR");
                    } catch (JSONException e) {
                    }
                    // Any other start result reports -2.
                    callbak.onAuditStatus(-2);
                }
                Log.d("RPVerifyMananger", JSON.toJSONString(response));
            }

            @Override
            public void onError(JSONObject jsonObject) {
                callbak.onAuditStatus(-2);
            }

            @Override
            public void onNetworkError(JSONObject jsonObject) {
                callbak.onAuditStatus(-2);
            }

            @Override
            public void onUserCancel(JSONObject jsonObject) {
                callbak.onAuditStatus(-1);
            }
        });
    }

    /**
     * Turns the start API response into a StartResponse. If the API reports failure, the server's
     * retCode is passed through. retCode is SUCCESS only when result.steps parses as a StepItem
     * list. When the response data or its fields cannot be read, retCode is MTOP_UNKNOWN_ERROR. In
     * every non-SUCCESS case that assigns a retCode, mStepItems is set to null.
     */
    static StartResponse start(final Context context, final Map<String, String> params) {
        MtopResponse mtopResult = MtopHelper.callMtopSync(context, "mtop.verifycenter.rp.start", "1.0", true, params);
        StartResponse outputData = new StartResponse();

        if (mtopResult != null) {
            if (!mtopResult.isApiSuccess()) {
                // Passing the server code through lets startVerify tell FAIL_BIZ_LOGIN_OUT apart
                // from other failures.
                outputData.retCode = mtopResult.getRetCode();
                outputData.mStepItems = null;

                if (mtopResult.getRetCode().equals("FAIL_BIZ_LOGIN_OUT")) {
                    outputData.retCode = "FAIL_BIZ_LOGIN_OUT";
                }
                return outputData;
            } else {
                JSONObject responseJo = mtopResult.getDataJsonObject();
                if (responseJo != null) {
                    try {
                        // org.json's getJSONObject and getString throw when the key is missing.
                        // Control then passes through the empty catch to the MTOP_UNKNOWN_ERROR
                        // fallback below.
                        JSONObject result = responseJo.getJSONObject("result");
                        if (result != null) {
                            String steps = result.getString("steps");
                            // A steps value that does not parse gives MTOP_UNKNOWN_ERROR, but
                            // extraInfo is still read afterwards.
                            try {
                                List<StepItem> array = JSON.parseArray(steps, StepItem.class);
                                outputData.mStepItems = array;
                                outputData.retCode = "SUCCESS";
                            } catch (Exception e) {
                                outputData.retCode = "MTOP_UNKNOWN_ERROR";
                                outputData.mStepItems = null;
                            }

                            // optString with a null fallback returns null when extraInfo is
                            // absent, and localAccelerateOpen then keeps StartResponse's default.
                            String extraInfo = result.optString("extraInfo", null);
                            if (extraInfo != null) {
                                // Parsed with fastjson rather than org.json. The flag is
                                // overwritten only when the key is present.
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(extraInfo);
                                if (jsonObject != null && jsonObject.containsKey("localAccelerateOpen")) {
                                    outputData.localAccelerateOpen = jsonObject.getBoolean("localAccelerateOpen");
                                }
                                return outputData;
                            } else {
                                return outputData;
                            }

                        } else {
                            return outputData;
                        }

                    } catch (JSONException e) {
                    }
                }
                // Reached when the response carries no data object, or when a required field was
                // missing.
                outputData.retCode = "MTOP_UNKNOWN_ERROR";
                outputData.mStepItems = null;
                return outputData;
            }
        } else {
            outputData.retCode = "MTOP_UNKNOWN_ERROR";
            outputData.mStepItems = null;
            return outputData;
        }
    }

    /**
     * Submits the verification and reports the audit status code to the callback.
     * @param context  Android context.
     * @param params   Parameters of the submit request.
     * @param callback Receives the audit status code under "retCode".
     */
    public static void submit(Context context, Map<String, String> params, RpCallback callback) {
        MtopResponse mtopResult = MtopHelper.callMtopSync(context, "mtop.verifycenter.rp.submit", "1.0", false, params);
        // A null response or an API failure reaches onError with a null payload, which startVerify
        // maps to -2.
        if (mtopResult == null || !mtopResult.isApiSuccess()) {
            callback.onError(null);
        } else {
            JSONObject jsonObject = mtopResult.getDataJsonObject();
            // onSuccess fires for every API success, even when the audit code could not be read;
            // in that case the value is -2.
            int retCode = checkSubmitStatus(jsonObject);

            JSONObject rpSuccessInfo = new JSONObject();
            try {
                rpSuccessInfo.put("retCode", retCode);
            } catch (JSONException e) {
            }

            callback.onSuccess(rpSuccessInfo);
        }
    }

    /**
     * Reads result.rpAuditResult.auditStatus.code. The org.json getters throw for a missing level
     * or a non-integer code, which leaves the default of -2. For example,
     * {"result":{"rpAuditResult":{"auditStatus":{"code":1}}}} yields 1, and {"result":{}} yields
     * -2.
     */
    private static int checkSubmitStatus(JSONObject jsonObject){
        int retCode = -2;
        if (jsonObject!=null) {
            try {
                JSONObject result = jsonObject.getJSONObject("result");
                if (result!=null) {
                    JSONObject rpAduitResult = result.getJSONObject("rpAuditResult");
                    if (rpAduitResult!=null) {
                        JSONObject auditStatus = rpAduitResult.getJSONObject("auditStatus");
                        if (auditStatus!=null) {
                            retCode = auditStatus.getInt("code");
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }

        return retCode;
    }
}
