// Stand-in for the login SDK's host settings (com.ali.user.mobile.app.dataprovider.DataProvider): what the host app tells
// the sign-in pages (site, keys, environment); a host subclasses it and overrides what differs.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import java.util.Locale;

public class DataProvider {
    protected Context context;
    protected int envType;
    protected String appkey;
    protected String ttid;
    protected String deviceId;
    protected boolean taobaoApp;
    protected boolean alipayLogin;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public int getSite() {
        return 0;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getOceanAppkey() {
        return appkey;
    }

    /** The key for the payment app's sign-on hand-over; the host overrides it where it has one. */
    public String getAlipaySsoDesKey() {
        return null;
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCurrentLanguage() {
        return Locale.getDefault().toString();
    }

    public boolean isTaobaoApp() {
        return taobaoApp;
    }

    public void setTaobaoApp(boolean taobaoApp) {
        this.taobaoApp = taobaoApp;
    }

    public void setAlipayLogin(boolean alipayLogin) {
        this.alipayLogin = alipayLogin;
    }

    public boolean isAlipayLogin() {
        return alipayLogin;
    }

    public boolean needEnterPriseRegister() {
        return false;
    }

    public String getRegFrom() {
        return null;
    }

    public String getAuthSDKInfo() {
        return null;
    }

    public boolean supportOneKeyLogin() {
        return false;
    }

    public boolean supportOneKeyRegister() {
        return false;
    }

    public boolean supportTwoStepMobileRegister() {
        return false;
    }
}
