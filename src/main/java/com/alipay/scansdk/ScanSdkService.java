/*
 * Entry point for the SDK, created once on first use. initScanSdk attaches the host context,
 * checks the host's signature, refreshes the cached consult rules and stores the caller's OAID.
 * openAlipayScheme launches a route scheme in one fixed external package. initScanSdk must run
 * before any use of DeviceInfo or SDKSettingsConfig, because both throw while
 * HostApplication.getInstance() is null.
 */
package com.alipay.scansdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.comm.AuthManager;
import com.alipay.scansdk.comm.CommonUtils;
import com.alipay.scansdk.comm.DeviceInfo;
import com.alipay.scansdk.comm.HostApplication;
import com.alipay.scansdk.consult.CodeConsultService;

public class ScanSdkService {
    public static ScanSdkService instance = null;
    public static final String logTag = "ScanSdkService";
    private ScanSdkService(){}
    /**
     * The instance is created lazily under the class lock, so concurrent first calls all get the
     * same instance.
     */
    public static synchronized ScanSdkService getInstance(){
        if (instance == null) {
            instance = new ScanSdkService();
        }
        return instance;
    }

    public void initScanSdk(Context context, String oaid) throws Exception{
        if (context == null) {
            throw new Exception("context is null");
        }
        // Attaching comes first because the signature check, the rule refresh and DeviceInfo all
        // run after it. If the auth check fails, the context stays attached but the rules and the
        // OAID are not set.
        HostApplication.attachHostContext(context);
        if (!AuthManager.checkSign(context)) {
            throw new Exception("scanSdk auth failed");
        }

        CodeConsultService.refreshLocalCachesRule();
        DeviceInfo.getInstance().updateDeviceOAID(oaid);
    }

    //用支付宝打开路由 scheme，跳过闪屏
    public boolean openAlipayScheme(Context context, String routeScheme) {
        if (TextUtils.isEmpty(routeScheme) || context == null) {
            return false;
        }
        try {
            String url = routeScheme + "&skipSplash=YES&skipSplashOpt=YES";
            if (CommonUtils.isAlipayAppSignLegal()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.eg.android.AlipayGphone");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context, such
                // as the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable throwable) {
            AlipayScanSdkLogger.e(logTag, "openAlipayScheme error:" + throwable.getMessage());
        }
        return false;
    }
}
