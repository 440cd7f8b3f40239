/*
 * Handles package-removed broadcasts, skipping removals that are part of an update. For each real
 * removal it looks up the package on a background thread in the table kept by AppVirusDBHelper and
 * builds an uninstall report from the stored row plus traffic statistics. It then posts the report
 * to the cloud. The local row is deleted only after the post reports success, so a failed upload
 * leaves the row in place.
 */
package com.ali.money.shield.mssdk.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.util.traffic.TrafficStatsUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wlc.service.app.bean.AppBean;
import com.alibaba.wlc.service.kgb.bean.AppParameter;

import java.util.ArrayList;
import java.util.List;

public class AppUnInstall extends BroadcastReceiver {
    public IAppChangeReceiverCallback callback;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.info("MS-SDK", "appuninstall---->");
        // EXTRA_REPLACING is true when the removal is the first half of an app update; the app is
        // still installed, so nothing is reported.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String pkgStr = intent.getDataString();
                LogUtil.debug("MS-SDK", pkgStr + " removed");

                String pkgName = "";
                // The data string has the form package:name, so splitting on the colon puts the
                // name at index 1; for example, package:com.example.app gives com.example.app, and
                // a string with no colon sends no report.
                String[] temps = pkgStr.split(":");
                if (null != temps && temps.length > 1) {
                    pkgName = temps[1];

                    uploadUninstallInfo(context, pkgName);
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread, and every exception is caught and logged, so a failure drops the
     * report without stopping the thread with an error.
     */
    public final void uploadUninstallInfo(Context context, String pkgName) {
        try{
            long curTime = System.currentTimeMillis();
            AppParameter uparam = new AppParameter();
            List<AppVirusScanInfo> vResults = AppVirusDBHelper.getInstance(context).getAllInstalledApps();
            LogUtil.info("MS-SDK", "before app remove,table size:" + vResults.size());

            // An empty table means no package was ever recorded, so nothing is posted or deleted.
            if (vResults.isEmpty()) {
                return;
            }

            int i = 0;
            // Names are compared case-insensitively, and the loop breaks on the first match. When
            // no row matches, the parameter object is posted with its default field values.
            for (; i < vResults.size(); ++i) {
                if (vResults.get(i).pkgName.equalsIgnoreCase(pkgName)) {
                    uparam.version = vResults.get(i).verName;
                    uparam.appName = vResults.get(i).appName;
                    uparam.installTime = CommonUtil.getDateStr(vResults.get(i).latestUpdateTime);
                    uparam.certMd5 = vResults.get(i).sigMD5String;
                    uparam.appName = vResults.get(i).appName;
                    uparam.uninstallTime = CommonUtil.getDateStr(curTime);
                    uparam.pkgName = pkgName;
                    uparam.size = vResults.get(i).fileSize;
                    uparam.data = vResults.get(i).fileMD5String;
                    uparam.type = AppBean.DataType.APK_HASH_MD5;
                    // Traffic statistics are optional: if reading them fails, the error is logged
                    // and the report is still sent without extraData.
                    try {
                        JSONObject obj = TrafficStatsUtil.getAppTrafficStats(context, vResults.get(i).uid);
                        if (obj != null) {
                            obj.put("firstInstallTime", CommonUtil.getDateStr(vResults.get(i).firstInstallTime));
                            uparam.extraData = obj.toString();
                        }
                    } catch (Exception e) {
                        LogUtil.error("MS-SDK", e.getMessage());
                    }
                    break;
                }
            }
            // deleteByPkgName takes a list, so a one-element list holding a record with only the
            // package name set is built for it.
            List<AppVirusScanInfo> uResults = new ArrayList<AppVirusScanInfo>();
            AppVirusScanInfo uinfo = new AppVirusScanInfo();
            uinfo.pkgName = pkgName;
            uResults.add(uinfo);
            if (NetWorkManager.getCloudRequestSender(context).postUninstallAppData(uparam)) {
                AppVirusDBHelper.getInstance(context).deleteByPkgName(uResults);
                LogUtil.debug("MS-SDK", "after app remove,table size:" + AppVirusDBHelper.getInstance(context).getAllInstalledApps().size());
            }
        }catch (Exception e){
            LogUtil.error("MS-SDK", e.getLocalizedMessage());
        }

    }
}
