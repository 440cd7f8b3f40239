/*
 * Sets up the app-check module. initAppModule registers install and uninstall broadcast receivers
 * on the given context and adds a JavaScript bridge entry, each controlled by its own flag. The
 * receivers are kept in static fields, and each one is registered only while its field is null, so
 * repeated init calls do not add a second receiver. If resultCallback is set before
 * registerInstallReceiver runs, it is attached to the new install receiver; the uninstall receiver
 * gets no callback here.
 */
package com.ali.money.shield.mssdk.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ali.money.shield.mssdk.app.api.AppCheckManager;
import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.ali.money.shield.mssdk.app.receiver.AppInstall;
import com.ali.money.shield.mssdk.app.receiver.AppUnInstall;
import com.ali.money.shield.mssdk.app.receiver.IAppChangeReceiverCallback;
import com.ali.money.shield.mssdk.jsbridge.JsApiItem;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;
import com.ali.money.shield.mssdk.util.LogUtil;

import org.json.JSONObject;

public class AppInitHelper {
    public static AppInstall installReceiver = null;
    public static AppUnInstall uninstallReceiver = null;
    public static IAppChangeReceiverCallback resultCallback = null;

    public static final String CHECK_DEVICE_RISK_SYNC = "checkDeviceRiskSync";


    /**
     * Registration errors are caught and logged; the created receiver is still returned even if
     * registering it threw.
     */
    public static AppInstall registerInstallReceiver(Context mContext) {
        AppInstall mIncomingSMSReceiver = null;
        try {
            mIncomingSMSReceiver = new AppInstall();
            if (null != resultCallback) {
                mIncomingSMSReceiver.registerResultCallback(resultCallback);
            }
            IntentFilter filter = new IntentFilter();
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            // Package broadcasts carry a package: data URI, so the filter must declare this scheme
            // or no broadcast would match it.
            filter.addDataScheme("package");
            mContext.registerReceiver(mIncomingSMSReceiver, filter);
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "register failed : " + e.getMessage());
        }

        return mIncomingSMSReceiver;
    }

    public static AppUnInstall registerUninstallReceiver(Context mContext) {
        AppUnInstall mIncomingSMSReceiver = new AppUnInstall();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addDataScheme("package");
            mContext.registerReceiver(mIncomingSMSReceiver, filter);
        } catch (Exception e) {
            LogUtil.info("MS-SDK", "register failed : " + e.getMessage());
        }
        return mIncomingSMSReceiver;
    }

    /**
     * The result returned by checkDeviceRiskImpl is discarded.
     */
    public static void CheckDeviceRisk(Context context,long timeOut){
        AppCheckImpl.getInstance(context).checkDeviceRiskImpl(context,timeOut);
    }

    /**
     * Adds a bridge entry named checkDeviceRiskSync that maps to the checkDeviceRiskSync method of
     * AppCheckManager.
     */
    public static void addAppJsApi(final Context context){
        JsApiItem jsApiItem_ = new JsApiItem() {
            @Override
            public String getApiName() {
                return CHECK_DEVICE_RISK_SYNC;
            }

            @Override
            public String getClassName() {
                return "com.ali.money.shield.mssdk.app.api.AppCheckManager";
            }

            @Override
            public String getMethodName() {
                return CHECK_DEVICE_RISK_SYNC;
            }

            @Override
            public String process(String param) {
                LogUtil.info("MS-SDK", "params = " + param);
                String result = "{}";
                try{
                    JSONObject json = new JSONObject(param);
                    long timeOut = json.getLong("timeout");
                    result = AppCheckManager.getInstance(context).checkDeviceRiskSync(timeOut).detail;
                }catch (Exception e){
                    LogUtil.error("MS-SDK", "js call checkDeviceRisk error : " + e.getMessage());
                }
                return  result;
            }
        };
        SecurityManagerJsBridge.addJsApi(jsApiItem_);
    }


    /**
     * Each flag enables one part independently. addAppJsApi runs on every call with its flag set,
     * while the receivers are guarded by their static fields.
     */
    public static void initAppModule(Context context,boolean supportAppInstallModule,boolean supportAppUninstallModule,boolean supportAppJsApi){
        if(supportAppInstallModule){
            if(installReceiver == null){
                installReceiver = registerInstallReceiver(context);
            }
        }

        if(supportAppUninstallModule){
            if(uninstallReceiver == null){
                uninstallReceiver = registerUninstallReceiver(context);
            }
        }

        if(supportAppJsApi){
            addAppJsApi(context);
        }
    }
}
