/*
 * Starts native verification with the page's verifyToken and optional localModelPath, then relays
 * the audit status back to the page as an auditStatus field through the success callback.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.scanface.AuditResultCallback;
import com.alibaba.security.rp.scanface.manager.RPVerifyMananger;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeVerifyApi extends RPJSApi {

    @Override
    protected final boolean rpApiImpl(String params) {
        String verifyToken = "";
        String localModelPath = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            // getString throws when verifyToken is absent. The exception is only printed, so
            // verification still starts with the empty defaults.
            verifyToken = jsonObject.getString("verifyToken");
            localModelPath = jsonObject.optString("localModelPath", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RPVerifyMananger.startVerify(mContext, verifyToken, localModelPath,
            new AuditResultCallback() {
                @Override
                public final void onAuditStatus(int auditStatus) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("auditStatus", auditStatus);
                    } catch (JSONException e) {
                    }
                    WVResult wvResult = new WVResult();
                    wvResult.setData(result);
                    // Every audit status, whatever its value, is sent through success, so the page
                    // has to interpret the number itself.
                    mWVCallBack.success(wvResult);
                }
            });
        return true;
    }
}
