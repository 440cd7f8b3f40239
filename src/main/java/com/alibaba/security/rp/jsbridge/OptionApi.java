/*
 * Answers the page's option query. It first hands the verifyToken to RPEasyTrack for tracking,
 * then reads SDK names and versions from the RPDeviceOption singleton. It sends those back
 * together with a flag saying whether the SDK runs without its own UI.
 */
package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.activity.RPH5Activity;
import com.alibaba.security.rp.track.RPEasyTrack;
import com.alibaba.security.rp.utils.RPDeviceOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取选项
 */
public final class OptionApi extends RPJSApi {

    @Override
    protected final boolean rpApiImpl(String params) {
        String verifyToken = "";
        // If params fail to parse or lack verifyToken, the empty default is still passed to
        // tracking.
        try {
            JSONObject jsonObject = new JSONObject(params);
            verifyToken = jsonObject.getString("verifyToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 设置verifyToken打印埋点日志
        RPEasyTrack.setVerifyToken(verifyToken);

        WVResult result = new WVResult();

        RPDeviceOption deviceOption = RPDeviceOption.getInstance();
        String rpSdkName = deviceOption.rpSdkName;
        String rpSdkVersion = deviceOption.rpSdkVersion;
        String livenessSdkName = deviceOption.livenessSdkName;
        String livenessSdkVersion = deviceOption.livenessSdkVersion;
        // Only the rp SDK name and version decide between success and the NO_INFO error. The
        // liveness name and version are added without any null check.
        if (rpSdkName != null && rpSdkVersion != null) {
            result.addData("rpSdkName", rpSdkName);
            result.addData("rpSdkVersion", rpSdkVersion);
            result.addData("livenessSdkName", livenessSdkName);
            result.addData("livenessSdkVersion", livenessSdkVersion);
            // sdkNoUI is the string "false" only when hosted in an RPH5Activity. A null context or
            // any other context gives "true".
            if (mContext != null && (mContext instanceof RPH5Activity)) {
                result.addData("sdkNoUI", "false");
            } else {
                result.addData("sdkNoUI", "true");
            }

            mWVCallBack.success(result);
        } else {
            result.addData("errorMsg", "NO_INFO");
            mWVCallBack.error(result);
        }
        return true;
    }
}
