/*
 * DataProvider built around a given Context: the constructor stores it and reads the device IMEI
 * and subscriber IMSI from TelephonyManager, while setAppKey and setAuthCode fill the values
 * returned by getAppkey and getAuthCode. Every degrade check here returns false.
 */
package com.ali.user.mobile.core.dataprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.taobao.verify.Verifier;

/**
 * 默认的DataProvider实现
 * 
 * 
 */
public class DefaultAppProvider extends DataProvider {

    public DefaultAppProvider(Context context) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.context = context;
        // Any failure here, such as a missing phone-state permission or a null context, is printed
        // and leaves Imei and Imsi null instead of failing construction.
        try {
                TelephonyManager tm = (TelephonyManager) this.context
                         .getSystemService(Context.TELEPHONY_SERVICE);
                 // getDeviceId is not overridden, so it still returns the base constant rather
                 // than this IMEI.
                 Imei = tm.getDeviceId();
                 Imsi= tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public String getAppkey() {
        return appKey;
    }

    /**
     * 是否进行单机校验降级
     * 
     * @return
     */
    public boolean isAPDIDDegrade() {
        return false;
    }

    /**
     * 是否找回密码降级
     * 
     * @return
     */
    public boolean isFindPWDDegrade() {
        return false;
    }

    /**
     * 是否使用宝盾进行风险数据收集降级
     * 
     * @return
     */
    public boolean isAPSEDegrade() {
        return false;
    }

    /**
     * 是否使用log服务降级
     * 
     * @return
     */
    public boolean isReportDegrade() {
        return false;
    }

    /**
     * 设置app key
     * 
     * @param APPKEY
     */
    public void setAppKey(String APPKEY) {
        appKey = APPKEY;
    }

    /**
     * 设置auth code
     * 
     * @param authCode
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
	public boolean isRegisterMachineCheckDegrade() {
		return false;
	}
}
