/*
 * Bridges a page's liveness request to LivenessComponent. It parses the JSON params and builds a
 * GlobalParams holding the token, the user name taken from identityInfo and the local model path.
 * It then starts the component with both that object and the full JSON. Each of the component's
 * four outcomes wraps its result JSON in a WVResult and answers the page through the shared
 * callback.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.security.rp.scanface.RpCallback;
import com.alibaba.security.rp.scanface.beans.GlobalParams;
import com.alibaba.security.rp.scanface.service.LivenessComponent;

import org.json.JSONObject;

/**
 * 活体检测 api
 */
public class LivenessApi extends RPJSApi {

    private static final String TAG = LivenessApi.class.getSimpleName();

    @Override
    protected final boolean rpApiImpl(String params) {
        try {
            // 入参包含 verifyToken 与身份信息，不输出到日志
            Log.i(TAG, "input params received");
            JSONObject jsonObject = new JSONObject(params);
            String verifyToken = jsonObject.optString("verifyToken");
            // identityInfo is itself a JSON string, so it is parsed separately by getUserName
            // rather than read as a nested object.
            String identifyInfoStr = jsonObject.optString("identityInfo");

            GlobalParams globalParams = new GlobalParams();
            globalParams.verifyToken = verifyToken;
            globalParams.userName = getUserName(identifyInfoStr);
            globalParams.localModelPath = jsonObject.optString("localModelPath");

            LivenessComponent livenessCompone = new LivenessComponent();
            livenessCompone.start(mContext, jsonObject, globalParams, new RpCallback() {
                @Override
                public final void onError(JSONObject result) {
                    WVResult wvResult = new WVResult();
                    wvResult.setData(result);
                    mWVCallBack.error(wvResult);
                }

                @Override
                public final void onSuccess(JSONObject result) {
                    WVResult wvResult = new WVResult();
                    wvResult.setData(result);
                    mWVCallBack.success(wvResult);
                }

                @Override
                public final void onNetworkError(JSONObject result) {
                    WVResult wvResult = new WVResult();
                    wvResult.setData(result);
                    mWVCallBack.error(wvResult);
                }

                @Override
                public final void onUserCancel(JSONObject result) {
                    WVResult wvResult = new WVResult();
                    wvResult.setData(result);
                    mWVCallBack.success(wvResult);
                }
            });

        } catch (Exception e) {
            // Malformed params, or any exception thrown while starting the component, report an
            // error carrying no data.
            WVResult wvResult = new WVResult();
            mWVCallBack.error(wvResult);
        }
        // Returns true even after an error, because outcomes reach the page only through the
        // callback.
        return true;
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object. When the object
     * has no name key, optString gives an empty string instead.
     */
    private static String getUserName(String identityInfo) {
        String userName = null;
        if (null != identityInfo && !identityInfo.isEmpty()) {
            try {
                JSONObject identity = new JSONObject(identityInfo);
                userName = identity.optString("name");
            } catch (Exception e) {
                userName = null;
            }
        }
        return userName;
    }
}
